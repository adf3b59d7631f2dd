package com.lannevel.union.sdk.ad;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Counts down from the time left at pause in 1000 ms ticks. It drives the same label and
 * remainingTime as the start timer.
 */
final class PlayResumeTimer extends CountDownTimer {

    final KsDrawInteractionListener listener;

    PlayResumeTimer(KsDrawInteractionListener listener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            // Each tick takes a second off the stored remaining time, so the next resume starts
            // from it.
            listener.controller.remainingTime -= 1000;

            if (millisUntilFinished < 0) {
                listener.controller.ksViewHolder.ad_video_time.setText("0s");
            } else {
                listener.controller.ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }

        } catch (Exception e) {

        }

        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
