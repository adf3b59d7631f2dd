/*
 * Receives the two buttons of the download-confirm dialog that TitleClickListener opens. Each
 * button is passed on to the controller's customItemClickListener when one is set.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogClickListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener {
    final TitleClickListener listener;

    DownloadDialogClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel() {
        if (listener.controller.customItemClickListener != null) {
            listener.controller.customItemClickListener.onCancel();
        }
    }

    @Override
    public final void onDownload() {
        // A download first clicks ttViewHolder.layoutAction as if the user had tapped it, so that
        // view's own click handling runs before the custom listener is told.
        listener.controller.ttViewHolder.layoutAction.performClick();

        if (listener.controller.customItemClickListener != null) {
            listener.controller.customItemClickListener.onDownload();
        }
    }
}
