/*
 * Drives the second stage of the detail overlay for a `DrawVideoAd`. When the intro animation of
 * the detail content starts, it schedules the action button to appear after 3 s and to become
 * selected after 5 s. When that animation ends, it slides the detail panel in from the left.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class DetailAnimationListener implements Animator.AnimatorListener {
    final DrawVideoAd drawVideoAd;

    DetailAnimationListener(DrawVideoAd drawVideoAd) {
        this.drawVideoAd = drawVideoAd;
    }

    public final void onAnimationStart(Animator animation) {
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                // The holder is checked again inside each delayed task because `destroy()` may
                // clear it before the 3000 or 5000 ms delay runs out.
                if (DetailAnimationListener.this.drawVideoAd.videoHolder != null) {
                    DetailAnimationListener.this.drawVideoAd.videoHolder.actionButton.setVisibility(View.VISIBLE);
                }
            }
        }, 3000L);
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                if (DetailAnimationListener.this.drawVideoAd.videoHolder != null) {
                    DetailAnimationListener.this.drawVideoAd.videoHolder.actionButton.setSelected(true);
                }
            }
        }, 5000L);
    }

    public final void onAnimationEnd(Animator animation) {
        // `onPrepared` parks the panel at translationX -1000, so animating to 0 over 300 ms slides
        // it in from the left edge.
        this.drawVideoAd.videoHolder.detailPanel.setVisibility(View.VISIBLE);
        this.drawVideoAd.videoHolder.detailPanel.animate().translationX(0f).setDuration(300L).start();
    }

    public final void onAnimationCancel(Animator animation) {

    }

    public final void onAnimationRepeat(Animator animation) {

    }
}
