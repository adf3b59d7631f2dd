package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdInfo2;

/**
 * Forwards TT express ad events to the controller's ad listener. Show and click are also reported.
 */
final class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final DrawAdController controller;

    ExpressAdListener(DrawAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdClicked(View view, int type) {
        if (controller.adListener != null) {
            controller.adListener.onAdClick(view, type);
        }
        AdInfo2.reportClick(controller.adInfo);
    }

    @Override
    public final void onAdShow(View view, int type) {
        if (controller.adListener != null) {
            controller.adListener.onAdShow(view, type);
        }
        AdInfo2.reportShow(controller.adInfo);
        AdInfo2.reportExposure(controller.adInfo);

        // Each show starts a preload of the next draw ad for the same slot.
        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlotId);

    }

    /**
     * Render results are forwarded only, never reported.
     */
    @Override
    public final void onRenderFail(View view, String msg, int code) {
        if (controller.adListener != null) {
            controller.adListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        if (controller.adListener != null) {
            controller.adListener.onRenderSuccess(view, width, height);
        }
    }
}
