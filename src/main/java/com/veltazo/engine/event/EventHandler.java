package com.veltazo.engine.event;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * Implemented by the app: receives the input and tracking events that the platform manager
 * hands on from the engine.
 */
public interface EventHandler {
    void onTouchUp(MotionEvent e, int x, int y);

    void onTrackEvent(String category, int action, int label, int value, Map customVariables);

    void onTrackAction(String action, int id, int slide, int issue, Map customVariables);

    void onTrackSession(String action, int id, int slide, int issue, Map customVariables);

    void onTouchMove(MotionEvent e, int x, int y);

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    void onTrackCount(String action, int id, int slide, Map customVariables);

    void onTrackValue(String type, int value, String issue);

    void onViewReady(View v, Map customVariables);

    void onBackPressed();
}
