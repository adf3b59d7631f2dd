package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdInfo2;

/**
 * Handles TT native ad events. Clicks are reported only from onAdCreativeClick.
 */
final class NativeAdInteractionListener implements TTNativeAd.AdInteractionListener {

    final DrawAdController controller;

    NativeAdInteractionListener(DrawAdController controller) {
        this.controller = controller;
    }

    /**
     * Left empty, so clicks arriving here are neither reported nor forwarded.
     */
    @Override
    public final void onAdClicked(View view, TTNativeAd ad) {

    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ad) {
        AdInfo2.reportClick(controller.adInfo);
        if (controller.adListener != null) {
            controller.adListener.onAdClick(view, 0);
        }

    }

    @Override
    public final void onAdShow(TTNativeAd ad) {
        if (controller.adListener != null) {
            controller.adListener.onAdShow(null, 0);
        }
        AdInfo2.reportShow(controller.adInfo);
        AdInfo2.reportExposure(controller.adInfo);

        // Each show starts a preload of the next draw ad for the same slot.
        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlotId);

    }
}
