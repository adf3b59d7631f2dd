// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk.core;

import org.json.JSONObject;

public abstract class RewardVideoAdBase extends TtAd {
    private final Holders.Session h;

    RewardVideoAdBase(JSONObject material) {
        super(material);
        h = new Holders.Session(meta);
    }
}
