package com.veltazo.engine.platform;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The cover view that showWithReveal puts over an activity and animates away; told when the
 * reveal has ended (instant mode).
 */
public abstract class RevealCallback extends FrameLayout {
    public RevealCallback(final Context context) {
        super(context);
    }

    public abstract void onRevealEnd();
}
