// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTRewardVideoAd {
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
}
