// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api.core;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.core.response.model.AdInfo;

import org.json.JSONObject;

public final class KsFeedAdImpl extends KsAd implements KsFeedAd {
    private final AdInfo mAdInfo;

    public KsFeedAdImpl(JSONObject material) {
        super(material);
        mAdInfo = info;
    }
}
