package com.veltazo.engine.platform;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-size cover in the colour named by config (black by default), shown over the decor view
 * as soon as it is made, until dismissed.
 */
public class TransitionOverlay {
    private final View cover;

    public TransitionOverlay(final Context context, final ViewGroup decorView, final String config) {
        cover = new View(context);
        cover.setBackgroundColor(color(config));
        decorView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static int color(final String config) {
        try {
            return Color.parseColor(config);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) cover.getParent();
        if (parent != null) {
            parent.removeView(cover);
        }
    }
}
