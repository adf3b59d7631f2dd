/*
 * Does the same bridging for a TTFeedAd's video. Each callback goes to the controller's
 * videoListener when it is set, and complete, error and pause are also reported on adRecord.
 * playStartTime is set on start and on continue, then read and zeroed on pause, so a pause reports
 * only the stretch since the latest of those two.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdReporter;

final class FeedVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl controller;

    FeedVideoListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    /**
     * The feedAd argument is not passed on; videoListener's methods take no ad.
     */
    @Override
    public final void onVideoLoad(TTFeedAd feedAd) {
        if (controller.videoListener != null) {
            controller.videoListener.onVideoLoad();
        }
    }

    @Override
    public final void onVideoError(int errorCode, int extraCode) {
        if (controller.videoListener != null) {
            controller.videoListener.onVideoError(errorCode, extraCode);
        }
        // Tagged "tt" with code 60009. Both codes are joined by a colon, so 3 and -1 become
        // "3:-1".
        AdReporter.reportError(controller.adRecord.slotId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override
    public final void onVideoAdStartPlay(TTFeedAd feedAd) {
        // For example, a start at 20,000 ms and a pause at 26,000 ms give a reported 6,000 ms.
        controller.playStartTime = System.currentTimeMillis();
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdStartPlay();
        }
    }

    @Override
    public final void onVideoAdPaused(TTFeedAd feedAd) {
        // Played time is milliseconds since the last start or continue. The start time is cleared
        // after each report.
        AdReporter.reportVideoPause(controller.adRecord, System.currentTimeMillis() - controller.playStartTime);
        controller.playStartTime = 0;

        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdPaused();
        }
    }

    @Override
    public final void onVideoAdContinuePlay(TTFeedAd feedAd) {
        // Restarts the measure, so time spent paused is left out of the next pause report.
        controller.playStartTime = System.currentTimeMillis();
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override
    public final void onProgressUpdate(long current, long duration) {
        if (controller.videoListener != null) {
            controller.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override
    public final void onVideoAdComplete(TTFeedAd feedAd) {
        // Completion is reported first, then forwarded.
        AdReporter.reportVideoComplete(controller.adRecord);
        if (controller.videoListener != null) {
            controller.videoListener.onVideoAdComplete();
        }
    }
}
