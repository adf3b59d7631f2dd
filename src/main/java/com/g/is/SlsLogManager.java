/*
 * Keeps three values from the back end in volatile fields, so writes made on a callback thread are
 * seen by other readers. init hands the application context to DeviceInfo and SdkContext. It fills
 * the fields and SlsConfigManager's times from a cached JSON config in shared preferences, then
 * calls checkTokenExpiry and refreshPeriodically. refreshConfig asks SlsConfigManager for a new
 * config and stores the three values when it arrives.
 */
package com.g.is;

import android.content.Context;

import org.json.JSONObject;

import sdk.common.config.SdkContext;

/**
 * 日志服务SLS：持有后台下发的凭证（ak/sk/sts），过期或定时重新请求。
 */
public class SlsLogManager {

    private static final SlsLogManager INSTANCE = new SlsLogManager();

    private volatile String accessKeyId;
    private volatile String accessKeySecret;
    private volatile String securityToken;

    public static SlsLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 用 App 的 context 启动：DeviceConfig 与 SdkContext 都拿到它；先用缓存的配置，过期则重新请求。
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        DeviceInfo.setContext(app);
        SdkContext.getInstance();
        SdkContext.context = app;
        // With no cached value, the fields stay null until a config is received.
        String cached = app.getSharedPreferences("d_data", Context.MODE_PRIVATE).getString("report_sdk_sls_config", null);
        if (cached != null) {
            try {
                // Unparsable JSON throws here, before any field is set. Missing keys give empty
                // strings and zero times.
                JSONObject config = new JSONObject(cached);
                accessKeyId = config.optString("access_key_id");
                accessKeySecret = config.optString("access_key_secret");
                securityToken = config.optString("token");
                SlsConfigManager.currentTime = config.optLong("current_time");
                SlsConfigManager.tokenExpireTime = config.optLong("token_expire_time");
            } catch (Exception e) {
                // 缓存损坏时重新请求
            }
        }
        // Runs whether or not the cache was read.
        SlsConfigManager.checkTokenExpiry();
        SlsConfigManager.refreshPeriodically();
    }

    public void refreshConfig() {
        SlsConfigManager.requestSlsConfig(new SlsConfigManager.SlsConfigCallback() {
            @Override
            public void onConfigReceived(String ak, String sk, String sts) {
                accessKeyId = ak;
                accessKeySecret = sk;
                securityToken = sts;
            }
        });
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
