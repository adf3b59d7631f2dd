/*
 * Tests RevealAnimator's circular reveals with ViewAnimationUtils replaced by CircleShadow.
 * CircleShadow records the requested circle and returns a plain ValueAnimator, so timing is driven
 * by idling the main looper. The first test checks how a spec string is scaled and that the view
 * ends invisible. The second walks showWithReveal through its default, MODE_ANIMATED and
 * MODE_INSTANT paths on one activity, so each step's child counts and end counts build on the step
 * before.
 */
package com.veltazo.engine.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RevealAnimatorTest.CircleShadow.class)
public class RevealAnimatorTest {
    /** Records the circle asked for and plays it as a plain animator. */
    @Implements(ViewAnimationUtils.class)
    public static class CircleShadow {
        /**
         * Static, overwritten by every createCircularReveal call; tests read them right after the
         * call that set them.
         */
        static float[] circle;
        static ValueAnimator animator;

        @Implementation
        protected static Animator createCircularReveal(View view, int cx, int cy, float r0, float r1) {
            circle = new float[] {cx, cy, r0, r1};
            // Animates from r0 to r1 so the caller's duration and listeners apply to it like a
            // real reveal.
            return animator = ValueAnimator.ofFloat(r0, r1);
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void specIsScaledAndViewEndsInvisible() {
        View view = new View(activity);
        RevealAnimator.RevealParams params = new RevealAnimator.RevealParams();
        // Read as cx, cy, r0, r1, duration: scale 1.5 turns 100,200,50,0 into 150,300,75,0, while
        // the duration stays 300.
        params.spec = "100,200,50,0,300";
        params.scale = 1.5f;
        boolean[] ended = new boolean[1];
        RevealAnimator.getInstance().revealView(view, params, () -> ended[0] = true);
        assertArrayEquals(new float[] {150, 300, 75, 0}, CircleShadow.circle, 0f);
        assertEquals(View.VISIBLE, view.getVisibility());

        assertEquals(300, CircleShadow.animator.getDuration());
        assertFalse(ended[0]);
        // 400 ms passes the 300 ms duration, so the end callback runs and the view is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ended[0]);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void showWithRevealCoversThenUncoversTheActivity() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        int[] revealEnds = new int[1];
        RevealCallback cover = new RevealCallback(activity) {
            @Override
            public void onRevealEnd() {
                revealEnds[0]++;
            }
        };
        RevealAnimator.RevealParams params = new RevealAnimator.RevealParams();
        RevealAnimator.getInstance().showWithReveal(cover, activity, activity, params);
        // The default mode adds two children to the decor view, with the cover on top.
        assertEquals(children + 2, decor.getChildCount());
        assertSame(cover, decor.getChildAt(children + 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After 1100 ms the reveal has ended once and one of the two added children has been
        // removed.
        assertEquals(1, revealEnds[0]);
        assertEquals(children + 1, decor.getChildCount());

        params.mode = RevealAnimator.MODE_ANIMATED;
        params.config = "#3366FF";
        RevealAnimator.getInstance().showWithReveal(cover, activity, activity, params);
        // MODE_ANIMATED with a colour config puts a RevealView on top of the decor.
        View revealer = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(revealer instanceof RevealView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, revealer.getVisibility());
        assertEquals(children + 2, decor.getChildCount());
        // The animated run hides its RevealView without removing it and without calling
        // onRevealEnd again.
        assertEquals(1, revealEnds[0]);

        // below API 21 there is no circular reveal: the cover is hidden and uncovers at once
        params.mode = RevealAnimator.MODE_INSTANT;
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK level 19 for one call; the finally block restores it even if the call throws,
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            RevealAnimator.getInstance().showWithReveal(cover, activity, activity, params);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The instant path calls onRevealEnd before returning, with no looper time needed.
        assertEquals(2, revealEnds[0]);
        assertEquals(children + 2, decor.getChildCount());
        assertEquals(View.INVISIBLE, cover.getVisibility());
    }
}
