/*
 * Counts down the Draw video's remaining time in one-second ticks and writes the whole seconds
 * left to the controller's ad_video_time view. Each tick also lowers the controller's shared
 * remainingTime, so a later timer can resume where a cancelled one stopped.
 */
package com.lannevel.union.sdk.ad;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * 视频广告自定义倒计时（CountDownTimer）
 */
final class VideoCountdownTimer extends CountDownTimer {

    final DrawVideoAdListener listener;

    VideoCountdownTimer(DrawVideoAdListener listener, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.listener = listener;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Any exception here, such as a missing view holder, is swallowed so the tick still logs.
        try {
            // remainingTime drops by exactly 1000 per tick, whatever time actually passed.
            listener.drawAdController.remainingTime = listener.drawAdController.remainingTime - 1000L;
            TextView adVideoTime = listener.drawAdController.ttViewHolder.ad_video_time;
            // Integer division truncates, so 9500 ms shows as "9s".
            if (millisUntilFinished < 0L)
                adVideoTime.setText("0s");
            else
                adVideoTime.setText(millisUntilFinished / 1000L + "s");
        } catch (Exception ignored) {
        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }

    @Override
    public final void onFinish() {
        // Do nothing
    }
}
