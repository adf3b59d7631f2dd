// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// What every stand-in ad shares: its model (AdInfo) and the media extra map (llsid).
package com.kwad.sdk.api.core;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.core.response.model.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class KsAd {
    final AdInfo info;
    final Map<String, Object> extra = new HashMap<>();
    final Handler main = new Handler(Looper.getMainLooper());

    KsAd(JSONObject material) {
        info = AdInfo.parse(material);
        extra.put("llsid", material.optString("request_id", ""));
    }

    public int getInteractionType() {
        return info.adBaseInfo.adOperationType;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    long videoMillis() {
        return info.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000L;
    }
}
