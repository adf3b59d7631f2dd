/*
 * Turns KsDrawAd callbacks into the controller's interaction and video events. Those callbacks
 * carry no view or type, so null and 0 are passed on. Play start, resume and pause share
 * playStartTime for the pause report. In scene 1 they also manage countDownTimer and
 * remainingTime: start loads remainingTime from adRecord.videoDuration, each timer tick takes 1000
 * off it, pause cancels the timer, and resume starts a PlayResumeTimer from what is left.
 */
package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Forwards Kuaishou draw ad events to the controller's listeners and reports them. It also runs
 * the controller's on-screen countdown when scene is 1.
 */
final class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener {

    final DrawVideoAdImpl controller;

    KsDrawInteractionListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdClicked() {
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdClick(null, 0);
        }
        // The click is forwarded first, then reported; the report is sent even with no listener.
        AdReporter.reportClick(controller.adRecord);

    }

    @Override
    public final void onAdShow() {
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdShow(null, 0);
        }
        AdReporter.reportShow(controller.adRecord);
        AdReporter.reportExposure(controller.adRecord);

        // Requests a preload for the controller's adSlot after both reports, on every show.
        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlot);

    }

    @Override
    public final void onVideoPlayEnd() {
        AdReporter.reportVideoComplete(controller.adRecord);
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public final void onVideoPlayError() {
        if (controller.videoListener != null) {
            // The callback supplies no codes, so 403 is passed as both codes and the report detail
            // becomes "403:403" with tag "ks".
            controller.videoListener.onVideoError(403, 403);
        }
        AdReporter.reportError(controller.adRecord.slotId, "ks", 60009, "403" + ":" + "403");
    }

    @Override
    public final void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");

        // Reports milliseconds played since the last start or resume, then clears the start time.
        AdReporter.reportVideoPause(controller.adRecord, System.currentTimeMillis() - controller.playStartTime);
        controller.playStartTime = 0;

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdPaused();
        }
        // Cancelling freezes the label while remainingTime keeps the time left.
        if (controller.countDownTimer != null) {
            controller.countDownTimer.cancel();
        }
    }

    @Override
    public final void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");
        controller.playStartTime = System.currentTimeMillis();

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdContinuePlay();
        }

        // Continue the on-screen countdown from the time left at pause
        if (controller.scene == 1 && controller.adRecord != null && controller.remainingTime > 0) {
            // Any old timer is cancelled and dropped first, so two timers never lower
            // remainingTime at the same time.
            if (controller.countDownTimer != null) {
                controller.countDownTimer.cancel();
                controller.countDownTimer = null;
            }

            // For example, a 15,000 ms video paused after six ticks leaves remainingTime at 9,000,
            // and the new timer counts down from 9,000 ms rather than from the full length.
            controller.countDownTimer = new PlayResumeTimer(this, controller.remainingTime);
            controller.countDownTimer.start();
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
        if (controller.scene == 1 && controller.adRecord != null && controller.adRecord.videoDuration > 0) {
            if (controller.countDownTimer != null) {
                controller.countDownTimer.cancel();
                controller.countDownTimer = null;
            }

            // Treated as milliseconds because the value goes straight to the timer, whose ticks
            // subtract 1000 each; the cast drops any fraction.
            controller.remainingTime = (long) controller.adRecord.videoDuration;
            controller.countDownTimer = new PlayStartTimer(this, controller.remainingTime);
            controller.countDownTimer.start();
        }
    }
}
