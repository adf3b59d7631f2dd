package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 激励视频、信息流、插屏广告：渠道加载到的广告对象（TTRewardVideoAd、NativeUnifiedADData、KsInterstitialAd 等，
 * adx 为竞价 Bid）与它的广告信息。
 */
public final class UnionAdImpl implements UnionRewardVideoAd, UnionFeedAd, UnionInteractionAd {
    public final Object ad;
    private final AdRecord adInfo;

    public UnionAdImpl(Object ad, AdRecord adInfo) {
        this.ad = ad;
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo.cpm;
    }

    @Override
    public String getWfSort() {
        return adInfo.wfSort;
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }
}
