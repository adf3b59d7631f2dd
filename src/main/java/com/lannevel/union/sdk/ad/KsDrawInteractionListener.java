package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdInfo2;

/**
 * Forwards Kuaishou draw ad events to the controller's listeners and reports them. It also runs
 * the static on-screen countdown when countdownMode is 1.
 */
final class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener {

    final DrawAdController controller;

    KsDrawInteractionListener(DrawAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdClicked() {
        if (controller.adListener != null) {
            controller.adListener.onAdClick(null, 0);
        }
        AdInfo2.reportClick(controller.adInfo);

    }

    @Override
    public final void onAdShow() {
        if (controller.adListener != null) {
            controller.adListener.onAdShow(null, 0);
        }
        AdInfo2.reportShow(controller.adInfo);
        AdInfo2.reportExposure(controller.adInfo);

        // Each show starts a preload of the next draw ad for the same slot.
        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlotId);

    }

    @Override
    public final void onVideoPlayEnd() {
        AdInfo2.reportVideoComplete(controller.adInfo);
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public final void onVideoPlayError() {
        if (controller.videoListener != null) {
            controller.videoListener.onVideoError(403, 403);
        }
        // This callback carries no codes, so 403 fills both the listener codes and the reported
        // "403:403" text.
        AdInfo2.reportError(controller.adInfo.sourceAd, "ks", 60009, "403" + ":" + "403");
    }

    @Override
    public final void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");

        // Reports milliseconds played since the last start, then clears the start time.
        AdInfo2.reportVideoPause(controller.adInfo, System.currentTimeMillis() - controller.playStartTime);
        controller.playStartTime = 0;

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdPaused();
        }
        // The timer is static, so one countdown is shared by every controller. Cancelling freezes
        // the label while remainingTimeMs keeps the time left.
        if (DrawAdController.countDownTimer != null) {
            DrawAdController.countDownTimer.cancel();
        }
    }

    @Override
    public final void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdContinuePlay();
        }

        // Continue the on-screen countdown from the time left at pause
        if (controller.countdownMode == 1 && controller.adInfo != null && controller.remainingTimeMs > 0) {
            // Any running timer is cancelled first, so two timers never count down together.
            if (DrawAdController.countDownTimer != null) {
                DrawAdController.countDownTimer.cancel();
                DrawAdController.countDownTimer = null;
            }

            DrawAdController.countDownTimer = new PlayResumeTimer(this, controller.remainingTimeMs);
            DrawAdController.countDownTimer.start();
        }
    }

    @Override
    public final void onVideoPlayStart() {
        controller.playStartTime = System.currentTimeMillis();

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdStartPlay();
        }

        BLogger.d("UAD_LOG", "onVideoPlayStart");

        // Start the on-screen countdown from the full video duration
        if (controller.countdownMode == 1 && controller.adInfo != null && controller.adInfo.videoDuration > 0) {
            if (DrawAdController.countDownTimer != null) {
                DrawAdController.countDownTimer.cancel();
                DrawAdController.countDownTimer = null;
            }

            // Every start resets the time left to the full duration, even if a resume had already
            // set it.
            controller.remainingTimeMs = (long) controller.adInfo.videoDuration;
            DrawAdController.countDownTimer = new PlayStartTimer(this, controller.remainingTimeMs);
            DrawAdController.countDownTimer.start();
        }
    }
}
