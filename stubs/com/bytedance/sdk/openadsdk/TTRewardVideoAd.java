// Stand-in for the Pangle (CSJ) ad SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTRewardVideoAd {
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
}
