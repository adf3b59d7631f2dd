/*
 * Bridges a TTNativeAd's interaction callbacks to the controller. Creative clicks are reported and
 * forwarded with type 0. Shows are forwarded with a null view, reported as both show and exposure,
 * and trigger a draw ad preload for adSlot.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdReporter;

final class NativeAdInteractionListener implements TTNativeAd.AdInteractionListener {

    final DrawVideoAdImpl controller;

    NativeAdInteractionListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    /**
     * Left empty, so only creative clicks reach reporting and interactionListener.
     */
    @Override
    public final void onAdClicked(View view, TTNativeAd ad) {

    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ad) {
        // Reported before forwarding, the reverse of the order the show handler uses.
        AdReporter.reportClick(controller.adRecord);
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdClick(view, 0);
        }

    }

    @Override
    public final void onAdShow(TTNativeAd ad) {
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdShow(null, 0);
        }
        AdReporter.reportShow(controller.adRecord);
        AdReporter.reportExposure(controller.adRecord);

        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlot);

    }
}
