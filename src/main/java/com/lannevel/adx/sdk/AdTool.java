/*
 * Holds the application context and one AdxManager built from AdSetting and RfxEntity JSON. init
 * builds the manager from the given JSON, or from resources packed next to this class where the
 * JSON is null, and replaces any earlier manager. If init has not run, getAdxManager builds a
 * manager from the packed resources on first use, with double-checked locking on the volatile
 * field. Any read or parse failure comes out of createManager as an IllegalArgumentException.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * adx SDK 入口：应用上下文与广告配置。
 */
public final class AdTool {
    /** 随SDK发布的默认配置 */
    public static final String DEFAULT_SETTING = "ad_setting.json";
    public static final String DEFAULT_RFX = "rfx_entity.json";

    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private volatile AdxManager adxManager;

    private AdTool() {
    }

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /**
     * @param settingJson AdSetting JSON，为 null 时用随SDK发布的配置
     * @param rfxJson     RfxEntity JSON，为 null 时用随SDK发布的配置
     * @param serverUrl   广告后台地址，为空时用配置中的 server
     */
    public synchronized void init(Context context, String settingJson, String rfxJson, String serverUrl) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        adxManager = createManager(settingJson, rfxJson, serverUrl);
        BLogger.d("UAD_LOG", "adx SDK 初始化完成 server=" + adxManager.getServerUrl());
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        // May build the default manager if init has not run.
        return getAdxManager().isDebug();
    }

    /** 未初始化时按随SDK发布的配置 */
    public AdxManager getAdxManager() {
        if (adxManager == null) {
            // Checked again under the lock, so two threads arriving together build only one
            // manager.
            synchronized (this) {
                if (adxManager == null) {
                    adxManager = createManager(null, null, null);
                }
            }
        }
        return adxManager;
    }

    private static AdxManager createManager(String settingJson, String rfxJson, String serverUrl) {
        try {
            return new AdxManager(new AdSetting(settingJson != null ? settingJson : readAsset(DEFAULT_SETTING)),
                    new RfxEntity(rfxJson != null ? rfxJson : readAsset(DEFAULT_RFX)), serverUrl);
        } catch (Exception e) {
            throw new IllegalArgumentException("广告配置解析失败: " + e.getMessage(), e);
        }
    }

    static String readAsset(String name) throws IOException {
        // A relative name resolves against this class's package.
        try (InputStream in = AdTool.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("缺少配置 " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
