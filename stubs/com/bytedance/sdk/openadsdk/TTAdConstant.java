// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
