// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.baidu.mobads.sdk.api;

import com.baidu.mobads.sdk.internal.Prod;

import org.json.JSONObject;

public class RewardVideoAd {
    private final Object mAdProd;
    private final JSONObject material;

    public RewardVideoAd(JSONObject material) {
        this.material = material;
        mAdProd = new Prod.OnY(new Prod(material));
    }

    public Object getAdDataForKey(String key) {
        return material.opt(key);
    }
}
