/*
 * Pairs a network's raw feed ad object with its AdRecord; cpm and waterfall sort are read from the
 * record on each call, so later changes to the record show up.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFeedAd;

/**
 * 信息流广告：渠道加载到的广告对象与它的广告信息。
 */
public final class UnionFeedAdImpl implements UnionFeedAd {
    /** 渠道的广告对象（TTFeedAd、NativeUnifiedADData、KsFeedAd、NativeResponse） */
    public final Object ad;
    private final AdRecord adInfo;

    /**
     * adInfo must not be null, because both getters dereference it.
     */
    public UnionFeedAdImpl(Object ad, AdRecord adInfo) {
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
