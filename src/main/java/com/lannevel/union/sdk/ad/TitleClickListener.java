/*
 * Handles a click on a TTDrawFeedAd's title. It builds a download-confirm dialog whose buttons go
 * to DownloadDialogClickListener and tells customItemClickListener the ad's interaction type. The
 * dialog is shown only while the current activity is alive.
 */
package com.lannevel.union.sdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TitleClickListener implements View.OnClickListener {
    final DrawVideoAdImpl controller;

    final Context context;

    final TTDrawFeedAd drawFeedAd;

    TitleClickListener(DrawVideoAdImpl controller, Context context, TTDrawFeedAd drawFeedAd) {
        this.controller = controller;
        this.context = context;
        this.drawFeedAd = drawFeedAd;
    }

    @Override
    public final void onClick(View v) {
        BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");

        // The dialog is built before the activity check, so it is created even when it ends up not
        // shown.
        Dialog dialog = UnionSDKDialog.createDownloadSureDialog(context, new DownloadDialogClickListener(this), controller.adRecord);

        if (controller.customItemClickListener != null) {
            // Sent on every click, whether or not the dialog is shown.
            controller.customItemClickListener.onTitleClick(drawFeedAd.getInteractionType());
        }

        // The activity must exist and be neither destroyed nor finishing; Android rejects showing
        // a dialog on a window that is gone.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            dialog.show();
        }

    }
}
