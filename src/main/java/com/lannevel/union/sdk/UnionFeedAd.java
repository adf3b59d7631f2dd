/*
 * Feed ad contract that exposes only the price and waterfall position; a load delivers its ads as
 * a list.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {
    String getCpm();

    String getWfSort();

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }
}
