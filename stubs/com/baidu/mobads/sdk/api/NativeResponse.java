// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.baidu.mobads.sdk.api;

public interface NativeResponse {
    String getAppPackage();
}
