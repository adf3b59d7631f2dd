// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
    void setCanInterruptVideoPlay(boolean canInterrupt);
}
