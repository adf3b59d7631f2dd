/*
 * Fetches logging-service credentials from the backend and tracks when they expire.
 * requestSlsConfig posts a request encrypted with AesUtils, decrypts the reply, persists it to
 * SharedPreferences and hands the key id, secret and token to the callback, retrying on any
 * failure. checkTokenExpiry and refreshPeriodically decide when SlsLogManager should refresh,
 * using the server time and expiry stored by the last successful response.
 */
package com.g.is;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import sdk.common.config.SdkContext;

public class SlsConfigManager {

    public static String TAG = "sls_report_tag";

    /**
     * Both are seconds taken from the last successful response; checkTokenExpiry treats their sum
     * as the expiry instant, and while both are 0 the token counts as expired.
     */
    public static long tokenExpireTime = 0;
    public static long currentTime = 0;

    /**
     * Set while a request is in flight so overlapping calls return early; both response paths
     * clear it before retrying.
     */
    public static boolean requesting = false;

    /**
     * Counts attempts since the last reset; the guard rejects calls once it exceeds 5, so at most
     * six requests run before a successful response with a non-null callback resets it to 0.
     */
    private static int retryCount = 0;

    private static long lastRefreshTime = 0;
    private static final long PERIODIC_INTERVAL = 300000; // 5分钟

    public static boolean refreshing = false;

    /**
     * 请求日志服务SLS配置
     */
    public static void requestSlsConfig(final SlsConfigCallback callback) {

        try {
            if (retryCount > 5 || requesting) {
                return;
            }

            requesting = true;

            retryCount++;

            JSONObject rawData = new JSONObject();
            JSONObject requestData = new JSONObject();

            requestData.put("sls_type", "own");

            rawData.put("data", AesUtils.encrypt(requestData.toString()));

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json;charset=utf-8"),
                    rawData.toString());

            AliTokenService service = (AliTokenService) ApiManager.getInstance().getService("confme");
            service.postAliToken(requestBody).enqueue(new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        requesting = false;
                        JSONObject result = new JSONObject(response);
                        // Any other code, a decryption or parse failure, or a transport error
                        // calls requestSlsConfig again, bounded only by retryCount.
                        if (result.optInt("code") == 1) {
                            String data = result.optString("data");

                            data = AesUtils.decrypt(data);

                            SdkContext.getInstance();
                            SharedPreferences.Editor editor = SdkContext.context.getSharedPreferences("d_data",
                                    Context.MODE_PRIVATE).edit();
                            editor.putString("report_sdk_sls_config", data);
                            editor.apply();

                            JSONObject data_object = new JSONObject(data);

                            String ak = data_object.optString("access_key_id");
                            String sk = data_object.optString("access_key_secret");
                            String token = data_object.optString("token");

                            currentTime = data_object.optLong("current_time");
                            tokenExpireTime = data_object.optLong("token_expire_time");

                            if (callback != null) {
                                setRetryCount(0);
                                callback.onConfigReceived(ak, sk, token);
                            }
                        } else {
                            Log.d(TAG, "重试1 requestSlsConfig");
                            requestSlsConfig(callback);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "重试2 requestSlsConfig:" + e.getMessage());
                        requestSlsConfig(callback);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    requesting = false;
                    Log.d(TAG, "重试3 requestSlsConfig OnFailed:" + code + " : " + msg);
                    requestSlsConfig(callback);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "requestSlsConfig Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static int setRetryCount(int retryCount) {
        SlsConfigManager.retryCount = retryCount;
        return SlsConfigManager.retryCount;
    }

    public static boolean isExpired(long expireTime) {
        return expireTime < System.currentTimeMillis() / 1000; // 单位：秒
    }

    public static void refreshPeriodically() {
        // Triggers a refresh at most once per PERIODIC_INTERVAL milliseconds; since
        // lastRefreshTime starts at 0 the first call always refreshes.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime >= PERIODIC_INTERVAL) {
            lastRefreshTime = currentTime;
            SlsLogManager.getInstance().refreshConfig();
        }
    }

    /**
     * 校验token是否过期，过期时触发刷新
     */
    public static void checkTokenExpiry() {
        // Example: current_time 1000 and token_expire_time 3600 count as expired once the clock
        // passes 4600 seconds. refreshing stays set until a later check sees a valid token, so one
        // expiry triggers a single refresh.
        if (isExpired(currentTime + tokenExpireTime)) {
            if (refreshing) {
                return;
            }

            refreshing = true;
            SlsLogManager.getInstance().refreshConfig();
        } else {
            refreshing = false;
        }
    }

    public interface SlsConfigCallback {
        void onConfigReceived(String ak, String sk, String sts);
    }
}
