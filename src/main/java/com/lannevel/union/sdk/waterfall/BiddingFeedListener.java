/*
 * Handles a bidding feed preload for one slot: loaded ads are merged into the shared
 * BiddingAdManager.feedBiddingCache list under the slot id and the list is re-sorted with
 * ComparatorSort, while errors are only logged.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BiddingFeedListener implements UnionFeedAd.UnionFeedAdListener {

    final BiddingFeedRequestTask outer;
    final UnionAdSlot slot;

    BiddingFeedListener(BiddingFeedRequestTask outer, UnionAdSlot slot) {
        this.outer = outer;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.d("UAD_FEED_LOG", "预加载缓存feed bid失败：" + code + " :" + message);
    }

    @Override
    public void onLoad(List<UnionFeedAd> feeds) {
        // Any exception thrown while merging or sorting is caught and ignored, so onLoad never
        // passes it to the caller.
        try {
            // If the slot already has a list, the new feeds are appended to it; otherwise the
            // delivered list becomes the cache entry, and later loads append to that list.
            if (BiddingAdManager.feedBiddingCache.get(slot.getSlotId()) != null) {
                BiddingAdManager.feedBiddingCache.get(slot.getSlotId()).addAll(feeds);
            } else {
                BiddingAdManager.feedBiddingCache.put(slot.getSlotId(), feeds);
            }

            //加载成功后排序
            Collections.sort(BiddingAdManager.feedBiddingCache.get(slot.getSlotId()), new ComparatorSort());

            BLogger.d("UAD_FEED_LOG", "预加载feed bidding缓存成功，队列大小：" + BiddingAdManager.feedBiddingCache.get(slot.getSlotId()).size());
        } catch (Exception e) {

        }
    }
}
