/*
 * Process-wide singleton that holds the application context for the mediation layer. init stores
 * the context, registers activity tracking, and initializes the adx AdTool with the given
 * configuration. It then creates thread pools from the slot ids that AdTool knows after its init,
 * so these two steps must keep their order. getAppId delegates to the adx manager.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * 聚合SDK入口：应用上下文、各渠道应用id；初始化时带起 adx SDK 的配置、前台页面跟踪和各广告位线程池。
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * @param settingJson AdSetting JSON，null 为随SDK发布的配置
     * @param rfxJson     RfxEntity JSON，null 为随SDK发布的配置
     * @param serverUrl   广告后台地址，为空时用配置中的 server
     */
    public void init(Application application, String settingJson, String rfxJson, String serverUrl) {
        // Falls back to the Application itself when getApplicationContext returns null; either way
        // an application-scoped context is kept.
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        UnionActivityUtils.getInstance().register(application);
        AdTool.getAdTool().init(context, settingJson, rfxJson, serverUrl);
        ExecutorServiceFactory.createThreadPool(AdTool.getAdTool().getAdxManager().getSlotIds());
        BLogger.d("UAD_LOG", "聚合SDK初始化完成");
    }

    /**
     * Returns null until init has run; AdShowTracker checks for this.
     */
    public Context getContext() {
        return context;
    }

    /** 渠道应用id，network 为 gdt、tt、ks、vv、op、hw 等 */
    public String getAppId(String network) {
        return AdTool.getAdTool().getAdxManager().getAppId(network);
    }
}
