/*
 * Relays native Draw ad interaction callbacks from the ad SDK to the shared DrawVideoAdImpl
 * controller. Clicks are reported and forwarded to the controller's optional client listener. A
 * show reports show and exposure, preloads the same ad slot, then asks the controller to display
 * its ad info container. Controller fields are read when each callback fires, so a listener set
 * after construction still receives events.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;

/**
 * 自渲染Draw信息流广告交互监听器
 * <p>
 * 处理广告点击、创意点击和展示事件
 * </p>
 */
final class DrawNativeAdListener implements TTNativeAd.AdInteractionListener {

    final DrawVideoAdImpl drawAdController;

    DrawNativeAdListener(DrawVideoAdImpl drawAdController) {
        this.drawAdController = drawAdController;
    }

    @Override
    public final void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // 广告点击回调：与创意点击一样上报并转给客户端
        onAdCreativeClick(view, ttNativeAd);
    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        // 创意点击回调
        AdReporter.reportClick(drawAdController.adRecord);
        if (drawAdController.interactionListener != null) {
            drawAdController.interactionListener.onAdClick(view, 0);
        }
    }

    /**
     * The client listener hears about the show, with a null view, before anything is reported.
     */
    @Override
    public final void onAdShow(TTNativeAd ttNativeAd) {
        // 广告展示回调
        if (drawAdController.interactionListener != null)
            drawAdController.interactionListener.onAdShow(null, 0);
        AdReporter.reportShow(drawAdController.adRecord);
        AdReporter.reportExposure(drawAdController.adRecord);
        // Each show triggers a preload for the same adSlot, after show and exposure have been
        // reported.
        BiddingAdManager.getInstance().preloadDrawAdWf(drawAdController.adSlot);

        // Stays null when the controller has no view holder, and showAdContainer then receives
        // null.
        RelativeLayout adInfoContainer = null;
        if (drawAdController.ttViewHolder != null) {
            adInfoContainer = drawAdController.ttViewHolder.adInfoContainer;
        }
        drawAdController.showAdContainer(adInfoContainer);
    }
}
