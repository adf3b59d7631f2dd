/*
 * Runs the countdown that KsDrawInteractionListener starts at play start. Every 1000 ms it takes
 * 1000 off the controller's remainingTime and writes the whole seconds left into ad_video_time.
 */
package com.lannevel.union.sdk.ad;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class PlayStartTimer extends CountDownTimer {

    final KsDrawInteractionListener listener;

    PlayStartTimer(KsDrawInteractionListener listener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // remainingTime is lowered before the label update, so a failing setText, whose exception
        // is swallowed, does not stop the count, and the tick still logs.
        try {
            listener.controller.remainingTime -= 1000;

            if (millisUntilFinished < 0) {
                listener.controller.ksViewHolder.ad_video_time.setText("0s");
            } else {
                // Integer division floors, so 4,999 ms left shows "4s".
                listener.controller.ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }

        } catch (Exception e) {

        }

        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
