package com.lannevel.union.sdk.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Tracks the app download of a template-rendered draw ad. On this instance, the first active
 * callback reports a download start. The first finish callback reports a download finish and
 * passes adRecord's package name and adRecord to TtAdLoader.installApk. Later active or finish
 * calls are ignored through two flags. Pause, idle and install callbacks do nothing, and a failure
 * is only logged.
 */
final class TemplateDownloadListener implements TTAppDownloadListener {

    final DrawVideoAdImpl controller;

    /**
     * Guards the start report; once true it stays true for this instance's lifetime.
     */
    private boolean downloadStartHandled;
    /**
     * Guards the finish report and install; set even when adRecord is null and no install ran.
     */
    private boolean downloadFinishHandled;

    TemplateDownloadListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes, String filename, String extValue) {

    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes, String filename, String extValue) {
        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String filename, String extValue) {
        if (!downloadFinishHandled) {
            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
            AdReporter.reportDownloadFinish(controller.adRecord);

            // The install starts only when adRecord exists. The finish report above is sent either
            // way.
            if (controller.adRecord != null) {
                // Taken from adRecord, not from the filename argument of the callback.
                String packageName = controller.adRecord.packageName;

                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + packageName);
                TtAdLoader.installApk(packageName, controller.adRecord);
            }

            downloadFinishHandled = true;
        }
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Later progress calls on this instance skip both the log and the report.
        if (!downloadStartHandled) {
            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
            AdReporter.reportDownloadStart(controller.adRecord);

            downloadStartHandled = true;
        }
    }

    @Override
    public final void onInstalled(String fileName, String appName) {

    }
}
