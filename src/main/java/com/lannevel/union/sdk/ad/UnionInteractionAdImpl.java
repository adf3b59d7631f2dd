/*
 * Pairs a network's raw interstitial object with its AdRecord and reads cpm and waterfall sort
 * from that record on each call.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionInteractionAd;

/**
 * 插屏广告：渠道加载到的广告对象与它的广告信息。
 */
public final class UnionInteractionAdImpl implements UnionInteractionAd {
    /** 渠道的广告对象（UnifiedInterstitialAD、KsInterstitialAd、TTFullScreenVideoAd） */
    public final Object ad;
    private final AdRecord adInfo;

    /**
     * A null adInfo makes getCpm and getWfSort throw NullPointerException.
     */
    public UnionInteractionAdImpl(Object ad, AdRecord adInfo) {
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
}
