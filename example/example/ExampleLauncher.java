/*
 * Builds and sets up the activity, so onCreate runs and starts every job, then advances the main
 * looper in 20 ms steps until done() holds or 1500 steps pass. Afterwards it stops the servers,
 * prints each job without an answer and fails if any is missing.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example host app under Robolectric and runs its main looper until every job has printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Each step advances looper time by 20 ms so poll runs, then sleeps 10 ms of real time for
        // the executor and server threads; 1500 steps give at least 15 s of real time.
        for (int i = 0; i < 1500 && !activity.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        activity.stopServers();
        for (String job : ExampleActivity.JOBS) {
            if (!activity.results.containsKey(job)) {
                System.out.println(job + ": no answer");
            }
        }
        assertTrue("jobs that answered: " + activity.results.keySet(), activity.done());
    }
}
