/*
 * Forwards video playback callbacks to the controller's optional client video listener and reports
 * completion, pauses and errors. When scene is 1, it also drives a per-second countdown. Start and
 * continue stamp playStartTime, and pause reports the time elapsed since that stamp. Start seeds
 * the controller's remainingTime from videoDuration, and each VideoCountdownTimer tick takes 1000
 * off it. Pause cancels the timer to freeze the count, and continue starts a new timer from
 * whatever remains.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Draw信息流广告视频交互监听器
 * <p>
 * 处理视频播放状态回调：加载、开始播放、暂停、继续播放、错误、完成
 * </p>
 */
final class DrawVideoAdListener implements TTFeedAd.VideoAdListener {

    final DrawVideoAdImpl drawAdController;

    DrawVideoAdListener(DrawVideoAdImpl drawAdController) {
        this.drawAdController = drawAdController;
    }

    /**
     * Progress values pass through unchanged. Nothing is reported and the countdown is not
     * touched.
     */
    @Override
    public final void onProgressUpdate(long current, long duration) {
        // 视频播放进度更新
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onProgressUpdate(current, duration);
        }
    }

    /**
     * Completion is reported even without a client listener. A running countdown is left to end on
     * its own.
     */
    @Override
    public final void onVideoAdComplete(TTFeedAd ttFeedAd) {
        // 视频播放完成
        AdReporter.reportVideoComplete(drawAdController.adRecord);
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public final void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        // 视频继续播放
        drawAdController.playStartTime = System.currentTimeMillis();
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoAdContinuePlay();
        }
        // 继续播放时从暂停时剩余的时间继续倒计时
        if (drawAdController.scene == 1
                && drawAdController.adRecord != null && drawAdController.remainingTime > 0) {
            // Any old timer is cancelled first, because two live timers would both decrement the
            // shared remainingTime and both write the time view.
            if (drawAdController.countDownTimer != null) {
                drawAdController.countDownTimer.cancel();
                drawAdController.countDownTimer = null;
            }
            // Example: a 15000 ms start that was paused after five ticks leaves remainingTime at
            // 10000, so this timer runs for 10000 ms.
            drawAdController.countDownTimer = new VideoCountdownTimer(this, drawAdController.remainingTime);
            drawAdController.countDownTimer.start();
        }
    }

    @Override
    public final void onVideoAdPaused(TTFeedAd ttFeedAd) {
        // 视频暂停播放
        // 记录单次播放时长，重置开始时间
        AdReporter.reportVideoPause(drawAdController.adRecord,
                System.currentTimeMillis() - drawAdController.playStartTime);
        // This duration is measured from the last start or continue, which set playStartTime
        // again.
        drawAdController.playStartTime = 0L;
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoAdPaused();
        }
        // 暂停时停止自定义倒计时
        if (drawAdController.countDownTimer != null) {
            // The reference is kept after cancelling, and the next start or continue cancels it
            // again before replacing it.
            drawAdController.countDownTimer.cancel();
        }
    }

    @Override
    public final void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        // 视频开始播放
        drawAdController.playStartTime = System.currentTimeMillis();
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoAdStartPlay();
        }
        // scene为1且有时长时启动自定义视频倒计时
        if (drawAdController.scene == 1
                && drawAdController.adRecord != null && drawAdController.adRecord.videoDuration > 0.0) {
            // 取消已有倒计时
            if (drawAdController.countDownTimer != null) {
                // One countdown per controller; the previous one is cancelled and cleared before
                // it is replaced.
                drawAdController.countDownTimer.cancel();
                drawAdController.countDownTimer = null;
            }
            // The cast drops any fractional part, so 15000.9 becomes 15000. The value is then used
            // as the timer's length in milliseconds.
            drawAdController.remainingTime = (long) drawAdController.adRecord.videoDuration;
            drawAdController.countDownTimer = new VideoCountdownTimer(this, drawAdController.remainingTime);
            drawAdController.countDownTimer.start();
        }
    }

    /**
     * The client listener is told about the error before it is reported under the record's slotId.
     */
    @Override
    public final void onVideoError(int what, int extra) {
        // 视频播放错误
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoError(what, extra);
        }
        // 上报视频错误事件，错误码60009
        AdReporter.reportError(drawAdController.adRecord.slotId, "tt",
                60009, what + ":" + extra);
    }

    @Override
    public final void onVideoLoad(TTFeedAd ttFeedAd) {
        // 视频加载完成
        if (drawAdController.videoListener != null) {
            drawAdController.videoListener.onVideoLoad();
        }
    }
}
