// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int AD_PATTERN_VIDEO = 2;

    String getTitle();
    String getIconUrl();
    boolean isAppAd();
    NativeUnifiedADAppMiitInfo getAppMiitInfo();
    int getAdPatternType();
    int getECPM();
    String getECPMLevel();
    int getAppStatus();
    int getProgress();
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                      List<View> clickViews, List<View> creativeViews);
    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);
    void setNativeAdEventListener(NativeADEventListener listener);
    void resume();
    void destroy();
}
