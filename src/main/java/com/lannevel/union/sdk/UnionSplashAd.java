/*
 * Splash ad contract that wraps whichever network's splash object filled the request, with one
 * typed getter per network. render places the ad into a container and returns a boolean.
 * InteractionListener reports click, show, skip and time-over, and UnionSplashAdListener reports
 * the load result.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * 开屏广告
 */
public interface UnionSplashAd {
    AdRecord getAdInfo();

    SplashAd getBdSplashAd();

    String getCacheTime();

    String getCpm();

    InteractionListener getInteractionListener();

    KsSplashScreenAd getKsSplashAd();

    SplashAD getSplashAD();

    CSJSplashAd getTTSplashAd();

    UnifiedVivoSplashAd getVivoSplashAd();

    View getVivoSplashView();

    String getWfSort();

    boolean isValid();

    boolean render(ViewGroup container);

    void setAdInfo(AdRecord adInfo);

    void setBdSplashAd(SplashAd bdSplashAd);

    void setInteractionListener(InteractionListener listener);

    void setSplashAd(SplashAD splashAd);

    void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd);

    void setVivoSplashAdView(View vivoSplashView);

    String source();

    /**
     * Skip and time-over are separate endings, so a handler that dismisses the splash has to react
     * to both.
     */
    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);
    }
}
