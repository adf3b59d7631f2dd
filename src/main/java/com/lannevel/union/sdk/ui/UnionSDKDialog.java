/*
 * Builds the SDK's download confirmation dialog: a plain AlertDialog with cancel and download
 * buttons whose clicks are forwarded to an optional listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's own dialogs.
 */
public final class UnionSDKDialog {

    private UnionSDKDialog() {
    }

    /**
     * Builds (does not show) the confirm dialog for downloading the app of an ad. It is built on
     * the current activity when there is one, since a dialog needs an activity window.
     */
    public static Dialog createDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener,
                                                  AdRecord adRecord) {
        // The tracked current activity is preferred; the passed context is used only when no
        // activity is tracked.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context host = activity != null ? activity : context;
        String appName = "";
        if (adRecord != null) {
            // The name falls back to the ad title when appName is null or empty, so appName ""
            // with title "Game" shows "Game". With no record, the name stays empty.
            appName = TextUtils.isEmpty(adRecord.appName) ? adRecord.title : adRecord.appName;
        }
        // A null title still becomes the empty string before it is formatted into the message.
        return new AlertDialog.Builder(host)
                .setTitle(R.string.download_dialog_title)
                .setMessage(host.getString(R.string.download_dialog_message, appName == null ? "" : appName))
                .setNegativeButton(R.string.download_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons tolerate a null listener. AlertDialog buttons dismiss the
                        // dialog by default, so the listener need not close it.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.download_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .create();
    }

    /**
     * Receives the user's choice; one method runs per button click.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }
}
