// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public interface CSJSplashAd {
    int getInteractionType();
    Map<String, Object> getMediaExtraInfo();
    void setSplashAdListener(SplashAdListener listener);
    void setDownloadListener(TTAppDownloadListener listener);
    View getSplashView();

    interface SplashAdListener {
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
        void onSplashAdShow(CSJSplashAd ad);
    }
}
