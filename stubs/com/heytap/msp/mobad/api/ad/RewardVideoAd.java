// Stand-in for the op ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.heytap.msp.mobad.api.ad;

import com.heytap.msp.mobad.api.internal.RewardImpl;

import org.json.JSONObject;

public class RewardVideoAd {
    private final RewardImpl mRewardVideoAdImpl;

    public RewardVideoAd(JSONObject material) {
        mRewardVideoAdImpl = new RewardImpl(material);
    }
}
