/*
 * Answers cache questions for the high-price and bidding paths by reading BiddingAdManager's maps
 * without changing them. resolveTierIndex takes the best cached cpm across the high-price reward,
 * high-price full-screen and 04 bidding caches, then finds the deepest tier that still beats it.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.List;

/**
 * 竞价层级判断：是否已有 04 竞价 / 京东广告，高价请求请求到第几层。
 */
final class BiddingTierResolver {

    private BiddingTierResolver() {
    }

    static boolean hasBiddingAd(long slotId) {
        List<?> list = BiddingAdManager.biddingAdMap.get(slotId);
        return list != null && !list.isEmpty();
    }

    /**
     * True if either JD map holds an ad for the slot.
     */
    static boolean hasJdAd(long slotId) {
        List<?> jd = BiddingAdManager.jdAdMap.get(slotId);
        List<?> jdCached = BiddingAdManager.jdCachedAdMap.get(slotId);
        return (jd != null && !jd.isEmpty()) || (jdCached != null && !jdCached.isEmpty());
    }

    static boolean hasCurrentBiddingAd() {
        return hasBiddingAd(AdTool.getAdTool().getAdxManager().getBiddingSlotId());
    }

    /**
     * 高价请求的最后一层：cpm 高于已缓存的高价（或 04 竞价）最优广告的最后一层；没有缓存时为最后一层，
     * 首层也不高于缓存时为 -1（不请求）。
     */
    static int resolveTierIndex(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        // -1 marks the case with nothing cached; only the head (index 0) of each cache is
        // compared.
        double best = -1;
        List<? extends Object> reward = BiddingAdManager.highPriceRewardCache.get(slotId);
        if (reward != null && !reward.isEmpty()) {
            best = Math.max(best, cpm(BiddingAdManager.highPriceRewardCache.get(slotId).get(0).getCpm()));
        }
        List<? extends Object> full = BiddingAdManager.highPriceFullScreenCache.get(slotId);
        if (full != null && !full.isEmpty()) {
            best = Math.max(best, cpm(BiddingAdManager.highPriceFullScreenCache.get(slotId).get(0).getCpm()));
        }
        if (hasBiddingAd(slotId)) {
            best = Math.max(best, cpm(BiddingAdManager.biddingAdMap.get(slotId).get(0).getCpm()));
        }
        int index = wfSoList.size() - 1;
        // Keeps the last position whose cpm is strictly above best. Cpms [300, 200, 100] with best
        // 150 give index 1, and best 300 gives -1.
        if (best >= 0) {
            index = -1;
            for (int i = 0; i < wfSoList.size(); i++) {
                if (cpm(wfSoList.get(i).getCpm()) > best) {
                    index = i;
                }
            }
        }
        BLogger.d("UAD_FIVE", slotId + " 已缓存最高cpm=" + best + " 高价请求到第" + index + "层");
        return index;
    }

    /**
     * Unparsable or null text becomes 0, so such a tier never beats a cached cpm of 0 or more.
     */
    private static double cpm(String cpm) {
        try {
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0;
        }
    }
}
