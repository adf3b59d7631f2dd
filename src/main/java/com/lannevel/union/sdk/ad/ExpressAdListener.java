/*
 * Bridges a TTNativeExpressAd's interaction callbacks to the controller. Each event goes to
 * interactionListener when it is set. Clicks and shows are also reported against adRecord. A show
 * also asks BiddingAdManager to preload a draw ad for the controller's adSlot.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.lannevel.union.sdk.report.AdReporter;

final class ExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final DrawVideoAdImpl controller;

    ExpressAdListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdClicked(View view, int type) {
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdClick(view, type);
        }
        // The click is reported even when no interactionListener is set.
        AdReporter.reportClick(controller.adRecord);
    }

    @Override
    public final void onAdShow(View view, int type) {
        if (controller.interactionListener != null) {
            controller.interactionListener.onAdShow(view, type);
        }
        AdReporter.reportShow(controller.adRecord);
        AdReporter.reportExposure(controller.adRecord);

        // Runs after both the show report and the exposure report, on every show callback.
        BiddingAdManager.getInstance().preloadDrawAdWf(controller.adSlot);

    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        // Render results are only forwarded; nothing is reported for them.
        if (controller.interactionListener != null) {
            controller.interactionListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        if (controller.interactionListener != null) {
            controller.interactionListener.onRenderSuccess(view, width, height);
        }
    }
}
