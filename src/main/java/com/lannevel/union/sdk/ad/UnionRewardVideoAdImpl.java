/*
 * Reward video wrapper that pairs the network's ad object with its AdRecord. getAdInfo returns
 * that same record, so a caller that changes it also changes what getCpm and getWfSort report.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 激励视频广告：渠道加载到的广告对象与它的广告信息。
 */
public final class UnionRewardVideoAdImpl implements UnionRewardVideoAd {
    /** 渠道的广告对象（TTRewardVideoAd、RewardVideoAD、KsRewardVideoAd 等，adx 为竞价 Bid） */
    public final Object ad;
    private final AdRecord adInfo;

    /**
     * For adx loads, ad is the winning AdItem.Bid, as AdxAdLoader builds it.
     */
    public UnionRewardVideoAdImpl(Object ad, AdRecord adInfo) {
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
