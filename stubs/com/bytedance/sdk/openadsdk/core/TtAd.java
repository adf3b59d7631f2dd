// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// What every stand-in ad shares: its material, the media extra map and the app download of a download ad.
package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class TtAd {
    final AdMeta meta;
    final Map<String, Object> extra = new HashMap<>();
    final Handler main = new Handler(Looper.getMainLooper());
    private TTAppDownloadListener downloadListener;
    private boolean downloaded;

    TtAd(JSONObject material) {
        meta = new AdMeta(material);
        extra.put("request_id", material.optString("request_id", ""));
        extra.put("tag_id", material.optString("tag_id", ""));
        extra.put("pro_type", material.optInt("pro_type", 0));
    }

    public int getInteractionType() {
        return meta.isApp() ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    long videoMillis() {
        return (long) (meta.duration() * 1000);
    }

    /** A click on a download ad downloads the app once: progress, then finished, then installed. */
    void startDownload() {
        if (!meta.isApp() || downloaded) {
            return;
        }
        downloaded = true;
        final String file = meta.appName() + ".apk";
        main.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener == null) {
                    return;
                }
                downloadListener.onDownloadActive(100, 50, file, meta.appName());
                downloadListener.onDownloadActive(100, 100, file, meta.appName());
                downloadListener.onDownloadFinished(100, file, meta.appName());
            }
        });
    }
}
