// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.kwad.sdk.api.core;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

public final class KsInterstitialAdImpl extends KsAd implements KsInterstitialAd {
    private final AdTemplate mAdTemplate;

    public KsInterstitialAdImpl(JSONObject material) {
        super(material);
        mAdTemplate = new AdTemplate(info);
    }
}
