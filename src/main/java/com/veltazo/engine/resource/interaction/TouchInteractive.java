package com.veltazo.engine.resource.interaction;

/**
 * Something a touch dispatcher hands touches to: inactive items are skipped, the others are
 * hit-tested with contains and then get down/up/click/double-tap/drag.
 */
public interface TouchInteractive {
    boolean contains(float screenX, float screenY);

    boolean isInactive();

    void onDown(float screenX, float screenY);

    void onUp(float screenX, float screenY);

    void onClick();

    void onDoubleTap();

    void onDragStart(float screenX, float screenY);

    void onDragEnd(float screenX, float screenY);
}
