package com.veltazo.engine.platform;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The animated mode's cover: added over the decor view in the colour named by config; start
 * fades it in and then runs the end runnable.
 */
public class RevealView extends android.view.View {
    private static final long FADE_MILLIS = 300;
    private Runnable animEnd;

    public RevealView(final Context context, final ViewGroup decorView, final String config) {
        super(context);
        setBackgroundColor(TransitionOverlay.color(config));
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAnimEndRunable(final Runnable animEnd) {
        this.animEnd = animEnd;
    }

    public void start() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_MILLIS).withEndAction(animEnd);
    }
}
