// Stand-in for the vv ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.model.Adapter;

import org.json.JSONObject;

public class UnifiedVivoSplashAd {
    private final Adapter.InterWrap institialAdWrap;

    public UnifiedVivoSplashAd(JSONObject material) {
        institialAdWrap = new Adapter.InterWrap(new Adapter(material));
    }
}
