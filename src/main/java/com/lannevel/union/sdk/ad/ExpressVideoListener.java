/*
 * Forwards an express ad's video callbacks to the controller's videoListener when it is set, and
 * reports completion, errors and pauses on adRecord. Start and continue stamp the controller's
 * playStartTime, and pause reads that value to report the time played. FeedVideoListener and
 * KsDrawInteractionListener keep the same field the same way.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdReporter;

final class ExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final DrawVideoAdImpl controller;

    ExpressVideoListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressUpdate(long current, long duration) {
        if (controller.videoListener != null) {
            controller.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public final void onVideoAdComplete() {
        // Completion is reported before videoListener is told; errors are forwarded first and
        // reported after.
        AdReporter.reportVideoComplete(controller.adRecord);
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdComplete();
        }
    }

    @Override
    public final void onVideoError(int errorCode, int extraCode) {
        if (controller.videoListener != null) {
            controller.videoListener.onVideoError(errorCode, extraCode);
        }
        // The detail joins both codes, so errorCode 100 and extraCode 2 are sent as "100:2",
        // tagged "tt" with code 60009.
        AdReporter.reportError(controller.adRecord.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public final void onVideoLoad() {
        if (controller.videoListener != null) {
            controller.videoListener.onVideoLoad();
        }
    }

    @Override
    public final void onVideoAdStartPlay() {
        // Stamped before forwarding so a later pause measures from here. For example, a start at
        // 10,000 ms and a pause at 13,500 ms report 3,500 ms.
        controller.playStartTime = System.currentTimeMillis();
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public final void onVideoAdPaused() {
        // Played time is milliseconds since the last start or continue. The start time is cleared
        // after each report.
        AdReporter.reportVideoPause(controller.adRecord, System.currentTimeMillis() - controller.playStartTime);
        controller.playStartTime = 0;
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public final void onVideoAdContinuePlay() {
        // A continue starts a new stretch, so the time spent between a pause and this call is not
        // counted.
        controller.playStartTime = System.currentTimeMillis();
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public final void onClickRetry() {

    }
}
