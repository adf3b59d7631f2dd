// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api.core;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.core.response.model.AdInfo;

import org.json.JSONObject;

public final class KsRewardVideoAdImpl extends KsAd implements KsRewardVideoAd {
    private final AdInfo mAdInfo;

    public KsRewardVideoAdImpl(JSONObject material) {
        super(material);
        mAdInfo = info;
    }
}
