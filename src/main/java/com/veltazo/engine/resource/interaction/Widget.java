package com.veltazo.engine.resource.interaction;

/**
 * A named scene element that can be hidden ("true", "false" or "toggle") and take commands.
 */
public interface Widget {
    String getName();

    void setHidden(String hiddenValue);

    void setHiddenValue(String hiddenValue);

    void onCommand(String command);
}
