/*
 * Reveals the given RelativeLayout by sliding it up from one full own-height below its place, over
 * 400 ms. The slide starts 500 ms after run() is called, and a null layout makes run() do nothing.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideInRunnable implements Runnable {

    final DrawVideoAdImpl controller;

    final RelativeLayout layout;

    SlideInRunnable(DrawVideoAdImpl controller, RelativeLayout layout) {
        this.controller = controller;
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (layout != null) {
            // Y moves from 1.0 to 0.0 of the view's own height while X stays at 0, so a 200 px
            // tall layout starts 200 px lower and rises into place.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            animation.setDuration(400);

            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view is made visible in the same step that starts the animation, so it
                    // first appears at the offset start position.
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(animation);
                }
            }, 500);
        }
    }
}
