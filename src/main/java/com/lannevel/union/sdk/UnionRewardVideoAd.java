/*
 * Reward video ad contract: price, waterfall position and the AdRecord that describes the ad;
 * UnionRewardVideoAdListener reports either the loaded ad or an error code.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.ad.AdRecord;

/**
 * 激励视频广告
 */
public interface UnionRewardVideoAd {
    String getCpm();

    /** 瀑布流层级（So.pos），整数字符串 */
    String getWfSort();

    AdRecord getAdInfo();

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }
}
