package com.lannevel.union.sdk.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Draw信息流广告App下载状态监听器
 * <p>
 * 监听下载开始、完成、失败事件
 * </p>
 */
final class AppDownloadListener implements TTAppDownloadListener {

    final DrawVideoAdImpl drawAdController;
    /**
     * These flags ensure start and finish are each reported at most once per listener, even if the
     * callbacks repeat.
     */
    private boolean activeReported;
    private boolean finishedReported;

    AppDownloadListener(DrawVideoAdImpl drawAdController) {
        this.drawAdController = drawAdController;
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes,
                                       String fileName, String appName) {
        // Progress callbacks can fire many times, and only the first one reports start.
        if (!activeReported) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
            AdReporter.reportDownloadStart(drawAdController.adRecord);
            activeReported = true;
        }
    }

    /**
     * Failures are only logged. activeReported stays true, so a resumed download does not report
     * start again.
     */
    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes,
                                       String fileName, String appName) {
        // 下载失败
        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // 下载完成
        if (!finishedReported) {
            Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
            // The finish report is sent even when adRecord is null; install preparation runs only
            // when adRecord is present.
            AdReporter.reportDownloadFinish(drawAdController.adRecord);
            if (drawAdController.adRecord != null) {
                String packageName = drawAdController.adRecord.packageName;
                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + packageName);
                TtAdLoader.installApk(packageName, drawAdController.adRecord);
            }
            // The flag is set last, so if installApk throws, a later finish callback runs this
            // block again.
            finishedReported = true;
        }
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes,
                                       String fileName, String appName) {
        // 下载暂停
    }

    @Override
    public final void onIdle() {
        // 空闲状态
    }

    @Override
    public final void onInstalled(String fileName, String appName) {
        // 安装完成
    }
}
