/*
 * Tests PlatformManager under Robolectric across five areas: screen measurement, a mute flag kept
 * in shared preferences, sound and music playback through the SoundPool and MediaPlayer shadows,
 * an image cache cleared after idle and refused after close, and input forwarded to an
 * EventHandler. Private fields soundPool, musicPlayer and its player are read by name through
 * ReflectionHelpers, so renaming them breaks these tests. Each test builds its own manager; state
 * shared between managers lives in the application's shared preferences, where mute is written.
 */
package com.veltazo.engine.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.veltazo.engine.R;
import com.veltazo.engine.event.EventHandler;
import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.music.MusicPlayer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void measuresScreenAndKeepsSavedMute() {
        PlatformManager pm = new PlatformManager(app, R.xml.engine_preferences, 0, 0);
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        // Dimensions are compared against the display metrics regardless of orientation:
        // smallerDimension is the min of width and height, largerDimension the max.
        assertEquals(Math.min(w, h), pm.smallerDimension);
        assertEquals(Math.max(w, h), pm.largerDimension);
        assertFalse(pm.getPreferenceStore().isMuted());

        pm.setMuted(true);
        // Mute is stored as the string "1" under mute_external in the engine_preferences file,
        // which is why a second manager built on that file starts muted.
        assertEquals("1", app.getSharedPreferences("engine_preferences", 0).getString("mute_external", null));
        assertTrue(new PlatformManager(app, R.xml.engine_preferences, 0, 0).getPreferenceStore().isMuted());
    }

    @Test
    public void soundStopsLastUnlessRaceAndMutedPlaysNothing() {
        PlatformManager pm = new PlatformManager(app, 0, 480, 800);
        pm.loadSound("/sdcard/a.ogg");
        SoundPool pool = ReflectionHelpers.getField(pm, "soundPool");
        pm.playSound("/sdcard/a.ogg", 1f, true, false);
        assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/a.ogg"));
        // A looping play is recorded with loop -1, SoundPool's loop-forever value.
        assertEquals(-1, shadowOf(pool).getPathPlaybacks("/sdcard/a.ogg").get(0).loop);
        // b.ogg was never passed to loadSound yet still plays on this call.
        pm.playSound("/sdcard/b.ogg", 1f, false, true);
        assertTrue(shadowOf(pool).wasPathPlayed("/sdcard/b.ogg"));

        pm.setMuted(true);
        // Clearing the shadow's play record means only plays made after muting are checked.
        shadowOf(pool).clearPlayed();
        pm.playSound("/sdcard/a.ogg", 1f, false, false);
        assertFalse(shadowOf(pool).wasPathPlayed("/sdcard/a.ogg"));
    }

    @Test
    public void musicWaitsForResumeAndFollowsStoredMute() {
        // Registers a 5000 ms duration so the shadow player can prepare this path; the fallback
        // path has no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/theme.ogg"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlatformManager pm = new PlatformManager(app, 0, 480, 800);
        pm.playMusic("/sdcard/theme.ogg", new String[] {"/missing/theme.ogg"});
        MusicPlayer music = ReflectionHelpers.getField(pm, "musicPlayer");
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        // playMusic prepares the player but does not start it; playback only begins on resume.
        assertFalse(player.isPlaying());
        pm.resume();
        assertTrue(player.isPlaying());
        pm.pause();
        assertFalse(player.isPlaying());
        pm.setMuted(true);
        pm.resume();
        // Once muted, resume leaves the music stopped.
        assertFalse(player.isPlaying());
        pm.close();
        // close releases the player and clears the field.
        assertNull(ReflectionHelpers.getField(music, "player"));
    }

    @Test
    public void imagesCachedUntilIdleAndNullAfterClose() throws Exception {
        File png = File.createTempFile("img", ".png");
        // A 40x20 PNG; loading it at scale 0.5 yields the 20x10 bitmap checked below.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", png);
        PlatformManager pm = new PlatformManager(app, 0, 480, 800);
        ImageAsset first = pm.loadImage(png.getPath(), 0.5f, 0);
        assertEquals(20, first.bitmap.getWidth());
        assertEquals(10, first.bitmap.getHeight());
        // Same path and scale return the cached instance.
        assertSame(first, pm.loadImage(png.getPath(), 0.5f, 0));
        pm.onIdle();
        // onIdle schedules the cache clear on the main looper; advancing 300 ms runs it, so the
        // next load decodes a new asset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotSame(first, pm.loadImage(png.getPath(), 0.5f, 0));
        assertEquals(8, pm.createImage(8, 4, Bitmap.Config.ARGB_8888).bitmap.getWidth());

        pm.close();
        // close recycles bitmaps it handed out, including the one already dropped from the cache.
        assertTrue(first.bitmap.isRecycled());
        assertNull(pm.createImage(8, 4, Bitmap.Config.ARGB_8888));
        assertNull(pm.loadImage(png.getPath(), 1f, 0));
    }

    @Test
    public void viewInputReachesHandlerAndPauseStopsIt() {
        List<String> calls = new ArrayList<>();
        EventHandler handler = (EventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventHandler.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a != null && a.length == 3 ? a[1] + "," + a[2] : ""));
                    return null;
                });
        PlatformManager pm = new PlatformManager(app, 0, 480, 800);
        View view = pm.attachView("file:///scene.xml", handler);
        // A second attach returns the existing view and ignores the new scene.
        assertSame(view, pm.attachView("other", handler));

        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN produces no handler call; the expected list starts with the move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 7, 8, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 9, 10, 0));
        pm.onTrackValue("level", 3, "x");
        // A null track name is not forwarded, so only one onTrackValue appears.
        pm.onTrackValue(null, 3, "x");
        assertEquals(List.of("onTouchMove7,8", "onTouchUp9,10", "onTrackValue3,x"), calls);

        pm.pause();
        // While paused, touches are dropped; after resume they reach the handler again.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(3, calls.size());
        pm.resume();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(4, calls.size());
    }
}
