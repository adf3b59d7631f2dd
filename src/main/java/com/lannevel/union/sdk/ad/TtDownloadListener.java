/*
 * Reports download progress for a TT splash ad whose interaction type is download. The first
 * active callback reports a download start. The first finished callback reports a finish and then
 * asks TtAdLoader to install the package named in the wrapper's AdRecord. Each flag limits its
 * report to one per listener instance.
 */
package com.lannevel.union.sdk.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

final class TtDownloadListener implements TTAppDownloadListener
{
    final SplashAdWrapper wrapper;

    private boolean activeReported;
    private boolean finishedReported;

    TtDownloadListener(SplashAdWrapper wrapper)
    {
        this.wrapper = wrapper;
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName)
    {
        if (activeReported)
        {
            return;
        }
        Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u5f00\u59cb");
        AdReporter.reportDownloadStart(wrapper.adRecord);
        activeReported = true;
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName)
    {
        // A failure is only logged and no flag is cleared, so a resumed download does not report a
        // second start.
        Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u51fa\u9519");
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName)
    {
        if (finishedReported)
        {
            return;
        }
        Log.d("UAD_LOG", "\u5934\u6761\u5f00\u5c4f\u5e7f\u544a\u4e0b\u8f7d\u5b8c\u6210");
        AdReporter.reportDownloadFinish(wrapper.adRecord);
        // With no record the finish is still reported (with a null record) but no install is
        // attempted.
        if (wrapper.adRecord != null)
        {
            String pkg = wrapper.adRecord.packageName;
            Log.d("UAD_LOG", "\u51c6\u5907\u5b89\u88c5\u5934\u6761\u5f00\u5c4f\u5e7f\u544a " + pkg);
            TtAdLoader.installApk(pkg, wrapper.adRecord);
        }
        // Set only after installApk returns, so if it throws, a later finished callback reports
        // and tries the install again.
        finishedReported = true;
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName){}

    @Override
    public final void onIdle(){}

    @Override
    public final void onInstalled(String fileName, String appName){}
}
