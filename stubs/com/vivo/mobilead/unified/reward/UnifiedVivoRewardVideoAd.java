// Stand-in for the vv ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.model.Adapter;

import org.json.JSONObject;

public class UnifiedVivoRewardVideoAd {
    private final Adapter.RewardWrap adWrap;

    public UnifiedVivoRewardVideoAd(JSONObject material) {
        adWrap = new Adapter.RewardWrap(new Adapter(material));
    }
}
