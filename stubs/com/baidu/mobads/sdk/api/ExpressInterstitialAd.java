// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.baidu.mobads.sdk.api;

import com.baidu.mobads.sdk.internal.Prod;

import org.json.JSONObject;

public class ExpressInterstitialAd {
    private final Object mAdProd;

    public ExpressInterstitialAd(JSONObject material) {
        mAdProd = new Prod.OnSuperY(new Prod(material));
    }
}
