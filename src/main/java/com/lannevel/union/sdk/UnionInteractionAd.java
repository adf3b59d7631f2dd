/*
 * Interstitial ad contract with price and waterfall position; a load delivers its ads as a list.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * 插屏（互动）广告
 */
public interface UnionInteractionAd {
    String getCpm();

    String getWfSort();

    interface UnionInteractionAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionInteractionAd> ads);
    }
}
