/*
 * Carries the same input and tracking callbacks as EventHandler. It adds touch-down, pause, ready
 * and idle points, and platform services that the engine calls out to.
 */
package com.veltazo.engine.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * The engine core (preference store, engine view, image manager) calls the platform through this
 * listener: input and tracking events, and platform services (images, sound, music, vibration,
 * activities).
 */
public interface InputListener {
    void onPause();

    void onTouchUp(MotionEvent e, int x, int y);

    void onTrackEvent(String category, int action, int label, int value, Map customVariables);

    void onTouchDown(MotionEvent e, int x, int y);

    void onTrackAction(String action, int id, int slide, int issue, Map customVariables);

    void onTrackSession(String action, int id, int slide, int issue, Map customVariables);

    void onTouchMove(MotionEvent e, int x, int y);

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onTrackCount(String action, int id, int slide, Map customVariables);

    void onTrackValue(String type, int value, String issue);

    void onViewReady(View v, Map customVariables);

    /**
     * ImageManager.setListener calls this as soon as it is given a non-null listener.
     */
    void onReady();

    void onBackPressed();

    void onIdle();

    void vibrate(long millis);

    void startActivity(Intent intent);

    /**
     * This has the same shape as ImageManager.createImage, which also tracks each image for
     * dispose.
     */
    ImageAsset createImage(int width, int height, Bitmap.Config config);

    /**
     * This matches ImageManager.loadImage, which caches by name, scale and flags together.
     */
    ImageAsset loadImage(String name, float scale, int flags);

    void loadSound(String soundUrl);

    void playSound(String soundUrl, float volume, boolean loops, boolean race);

    void playMusic(String name, String[] local);

    void onConfigure(String base, String[] image, String radio, String[] widget,
            String button, String checkbox, String[] cursor, String[] options);
}
