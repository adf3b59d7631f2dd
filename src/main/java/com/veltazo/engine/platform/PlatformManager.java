/*
 * Bridges an Android Context to the engine. The constructor loads a PreferenceStore and sizes an
 * ImageManager from the screen. Input and tracking callbacks are forwarded to the EventHandler set
 * by attachView, while sound effects, music and vibration go through platform services. Sound
 * effects use a lazily created SoundPool keyed by path, and music uses a lazily created
 * MusicPlayer. The resumed flag is set by resume and cleared by pause; it gates resuming music and
 * is passed to the player when music starts. Most calls null-check their collaborators and swallow
 * exceptions, so a failing service leaves the engine running without that feature, and close
 * releases the image manager, sound pool and view.
 */
package com.veltazo.engine.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltazo.engine.event.EventHandler;
import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.event.InputListener;
import com.veltazo.engine.graphics.ImageManager;
import com.veltazo.engine.music.MusicPlayer;
import com.veltazo.engine.resource.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform manager exposes platform functionality that
 * depends on the app's context.
 */
public class PlatformManager implements InputListener {
    protected ImageManager imageManager;
    /**
     * Maps each sound path to the id returned by SoundPool.load; it is created on the first
     * loadSound, and a second load of the same path replaces the stored id.
     */
    private HashMap<String, Integer> soundIds;
    /**
     * Stream of the last played sound, with 0 meaning none, so a non-race playSound only stops a
     * stream when one was actually started.
     */
    private int streamId;
    private SoundPool soundPool;
    private MusicPlayer musicPlayer;
    /**
     * True between resume and pause; resumeMusic requires it and playMusic passes it to the
     * player.
     */
    private boolean resumed;
    private Context context;
    private EventHandler eventHandler;
    private View view;
    private PreferenceStore preferenceStore;
    /**
     * When true, playSound returns before touching the pool; it changes only through setMuted.
     */
    private boolean muted = false;
    
    /*
     * Screen sides in pixels, filled in by readScreenSize
     */
    public int smallerDimension;
    /**
     * Both stay 0 unless readScreenSize runs, and also when it returns early because the context
     * is null.
     */
    public int largerDimension;
    
    public PlatformManager(final Context context, final int preferencesResId, 
            final int screenWidth, final int screenHeight) {
        this.context = context;
        // The store gets this manager as its listener and is loaded from the given resource before
        // anything else, because attachView, playMusic and setMuted all go through it.
        preferenceStore = new PreferenceStore(context, this);
        preferenceStore.load(preferencesResId);
        imageManager = new ImageManager();
        
        int smallerSide = 0, largerSide = 0;

        // A zero in either given side triggers a read from the display; otherwise the passed width
        // is used as the smaller side and the height as the larger, in the order given.
        if (screenWidth == 0 || screenHeight == 0) { 
            readScreenSize();
            smallerSide = smallerDimension;
            largerSide = largerDimension;
        } else {
            smallerSide = screenWidth;
            largerSide = screenHeight;
        }

        imageManager.setSize(smallerSide, largerSide);
        imageManager.setQuality(0);
        imageManager.setListener(this);
    }

    private void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }
    
    private void resumeMusic() {
        // Needs both a started player and the resumed state, so this method does nothing while the
        // manager is paused.
        if (resumed && musicPlayer != null) {
            musicPlayer.resume();
        }
    }

    private void readScreenSize() {
        if (context == null) 
            return;
        // Starts from DisplayMetrics, which can leave out system decorations, and then overrides
        // those values with the raw or real size where the API level offers one.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int height = 0, width = 0;
        int smallerSide = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        /* 
         * Prefer the raw size (API 15-16) or the real size (API 17 and up)
         * over the DisplayMetrics values.
         */
        if (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 17) {
            // getRawWidth and getRawHeight are reached by reflection; if either call fails, the
            // DisplayMetrics values already read are kept.
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        if (Build.VERSION.SDK_INT >= 17) { 
            // getRealSize fills the Point with the full display size; on any exception the earlier
            // width and height stay.
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Normalises orientation: a portrait reading of 1080x1920 is swapped to width 1920 and
        // height 1080, giving smallerDimension 1080 and largerDimension 1920, while a square
        // screen gives both the same value.
        if (width <= height) { // let width be the larger side
            smallerSide = width;
            width = height;
            height = smallerSide;
        }
        smallerDimension = height;
        largerDimension = width;
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onPause()
     */
    @Override
    public void onPause() {
        // After close the image manager is null, so pausing is skipped.
        if (imageManager == null)
            return;
        imageManager.pause();
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTouchUp(android.view.MotionEvent, int, int)
     */
    @Override
    public void onTouchUp(final MotionEvent e, final int x, final int y) {
        // Touch and tracking callbacks are dropped until attachView has set an event handler.
        if (eventHandler != null)
            eventHandler.onTouchUp(e, x, y);
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#onTrackEvent(java.lang.String, int, int, int, java.util.Map)
     */
    @Override
    public void onTrackEvent(final String category, final int action, final int label, final int value,
            final Map customVariables) {
        if (eventHandler != null) {
            eventHandler.onTrackEvent(category, action, label, value, customVariables);
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTouchDown(android.view.MotionEvent, int, int)
     */
    @Override
    public void onTouchDown(final MotionEvent e, final int x, final int y) {
        // nothing yet
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTrackAction(java.lang.String, int, int, int, java.util.Map)
     */
    @Override
    public void onTrackAction(final String action, final int id, final int slide, final int issue,
            final Map customVariables) {
        if (eventHandler != null) {
            eventHandler.onTrackAction(action, id, slide, issue, customVariables);
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTrackSession(java.lang.String, int, int, int, java.util.Map)
     */
    @Override
    public void onTrackSession(final String action, final int id, final int slide, final int issue,
            final Map customVariables) {
        if (eventHandler != null) {
            eventHandler.onTrackSession(action, id, slide, issue, customVariables);
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTouchMove(android.view.MotionEvent, int, int)
     */
    @Override
    public void onTouchMove(final MotionEvent e, final int x, final int y) {
        if (eventHandler != null)
            eventHandler.onTouchMove(e, x, y);
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (eventHandler != null)
            eventHandler.onFling(e1, e2, velocityX, velocityY);
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#onTrackCount(java.lang.String, int, int, java.util.Map)
     */
    @Override
    public void onTrackCount(final String action, final int id, final int slide, final Map customVariables) {
        if (eventHandler != null) {
            eventHandler.onTrackCount(action, id, slide, customVariables);
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onTrackValue(java.lang.String, int, java.lang.String)
     */
    @Override
    public void onTrackValue(final String type, final int value, final String issue) {
        // A null key is disregarded.
        if (type == null) {
            return ;
        }
        try {
            // Any error from the handler is swallowed, so a tracking failure never propagates to
            // the caller.
            if (eventHandler != null)
                eventHandler.onTrackValue(type, value, issue);
        } catch (Throwable t) {
            // exception here is ignored.
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onViewReady(android.view.View, java.util.Map)
     */
    @Override
    public void onViewReady(final View v, final Map customVariables) {
        if (eventHandler != null) {
            eventHandler.onViewReady(v, customVariables);
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onReady()
     */
    @Override
    public void onReady() {
        // nothing yet
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        if (eventHandler != null)
            eventHandler.onBackPressed();
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#onIdle()
     */
    @Override
    public void onIdle() {
        imageManager.delay(300);
    }

    /**
     * @see com.veltazo.engine.event.InputListener#vibrate(long)
     */
    @Override
    public void vibrate(final long millis) {
        try {
            // A null service or a refused vibrate call ends up in the catch and is only printed.
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#startActivity(android.content.Intent)
     */
    @Override
    public void startActivity(final Intent intent) {
        try {
            // Errors such as no activity matching the intent are swallowed.
            context.startActivity(intent);
        } catch (Throwable t) {
            // exception here is ignored.
        }
    }

    /**
     * Set the event handler and create the view once.
     */
    public synchronized View attachView(final String url, final EventHandler handler) {
        // The handler is replaced on every call, but the view is created only from the first url;
        // later urls are ignored and the same view is returned, and synchronization keeps two
        // callers from both creating one.
        eventHandler = handler;
        if (view == null) {
            view = preferenceStore.createView(url, handler);
        }
        return view;
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#createImage(int, int, android.graphics.Bitmap.Config)
     */
    @Override
    public ImageAsset createImage(final int width, final int height, final Bitmap.Config config) {
        // Returns null after close, once the image manager has been released.
        if (imageManager != null)
            return imageManager.createImage(width, height, config);
        return null;
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#loadImage(java.lang.String, float, int)
     */
    @Override
    public ImageAsset loadImage(final String name, final float scale, final int flags) {
        if (imageManager != null)
            return imageManager.loadImage(name, scale, flags);
        return null;
    }

    /**
     * Pause the platform manager. Should stop all activity.
     */
    public void pause() {
        try {
            // The flag is cleared first so music is not resumed while paused, and autoPause pauses
            // every active sound stream; an exception in any step silently skips the steps after
            // it.
            resumed = false;
            preferenceStore.pause();
            if (soundPool != null)
                soundPool.autoPause();
            pauseMusic();
        } catch (Throwable t) {
            // ignore
        }
    }
    
    /**
     * Resume the platform manager.
     */
    public void resume() {
        try {
            // The flag is set before resumeMusic, which only acts when it is true.
            resumed = true;
            preferenceStore.resume();
            resumeMusic();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Get the preference store for this manager.
     * 
     * @return the preferences.
     */
    public PreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#loadSound(java.lang.String)
     */
    @Override
    public void loadSound(final String soundUrl) {
        try {
            // The map and pool are created on first use; the pool allows 10 simultaneous streams
            // of the music stream type, with 0 as the sample-rate converter quality.
            if (soundIds == null)
                soundIds = new HashMap<String, Integer>();
            if (soundPool == null)
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundIds.put(soundUrl, soundPool.load(soundUrl, 1));
        } catch (Throwable t) {
            // ignore for now
        }
    }
    
    /**
     * @see com.veltazo.engine.event.InputListener#playSound(java.lang.String, float, boolean, boolean)
     */
    @Override
    public void playSound(final String soundUrl, final float volume, final boolean loops, final boolean race) {
        try {
            if (muted) {
                return; // don't play if sound is disabled
            }
            // Without race, the previously started stream is stopped so the new sound replaces it;
            // with race, the new sound overlaps the old one.
            if (!race && streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            int repeats = 0;
            // SoundPool treats a loop count of -1 as looping forever and 0 as playing once.
            if (loops) repeats = -1;
            Integer soundId = soundIds != null ? soundIds.get(soundUrl) : null;
            // An unknown path is loaded on demand, and its fresh id is read back from the map
            // before playing.
            if (soundId == null) {
                loadSound(soundUrl);
                soundId = soundIds.get(soundUrl);
            }
            // Plays at priority 0 and normal rate 1.0 with the same volume on both channels; the
            // returned stream id is kept for the next non-race call to stop.
            streamId = soundPool.play(soundId, volume, volume, 0, repeats, 1.0f);
        } catch (Throwable t) {
            // ignore for now
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#playMusic(java.lang.String, java.lang.String[])
     */
    @Override
    public void playMusic(final String name, final String[] local) {
        try {
            // The player is created once with the context and preference store, and resumed tells
            // it whether the manager is currently active.
            if (musicPlayer == null)
                musicPlayer = new MusicPlayer(context, preferenceStore);
            musicPlayer.play(name, local, resumed);
        } catch (Throwable t) {
            // ignore for now
        }
    }

    /**
     * @see com.veltazo.engine.event.InputListener#onConfigure(java.lang.String, java.lang.String[], 
     *      java.lang.String, java.lang.String[], java.lang.String, java.lang.String, 
     *      java.lang.String[], java.lang.String[])
     */
    @Override
    public void onConfigure(String base, String[] image, String radio, String[] widget,
            String button, String checkbox, String[] cursor, String[] options) {
        // Nothing yet
    }

    public void setMuted(boolean isMuted) {
        try {
            // The flag and the stored preference change only when a store exists; the persisted
            // value is "1" or "0" under mute_external.
            if (preferenceStore != null) {
                muted = isMuted;
                preferenceStore.setMuted(isMuted);
                preferenceStore.setValue("mute_external", isMuted ? "1" : "0");
            }
            if (isMuted) {
                // Muting pauses the streams already playing; unmuting does not resume them, and
                // sounds play again from the next playSound.
                if (soundPool != null) {
                    soundPool.autoPause();
                }
            }
        } catch (Throwable t) {
            // ignore
        }
    }
    
    /**
     * Shut down the platform manager and all its components.
     */
    public void close() {
        try {
            // The store is closed first, and all steps share one try, so a throw in any step skips
            // the rest. Released fields are nulled, so later createImage and loadImage calls
            // return null and a later loadSound builds a fresh pool.
            preferenceStore.close();
            if (imageManager != null) {
                imageManager.dispose();
                imageManager = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                // Resetting the stream id keeps a later playSound from stopping a stream of the
                // released pool.
                streamId = 0;
            }
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            // Music is paused and then stopped, but the player object itself is kept.
            pauseMusic();
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
            view = null;
        } catch (Throwable t) {
            // ignore
        }
    }
    
}
