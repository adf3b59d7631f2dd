// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.json.JSONObject;

public class RewardVideoAdImpl extends RewardVideoAdBase implements TTRewardVideoAd {
    private final AdMeta zx;

    public RewardVideoAdImpl(JSONObject material) {
        super(material);
        zx = meta;
    }
}
