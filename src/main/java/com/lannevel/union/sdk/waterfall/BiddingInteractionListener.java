/*
 * Handles a bidding interstitial ad load for one slot: loaded ads are merged into
 * BiddingAdManager.biddingInteractionCache under the slot id and that list is re-sorted with
 * ComparatorSort, while failures are only logged as errors.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BiddingInteractionListener implements UnionInteractionAd.UnionInteractionAdListener {

    final BiddingInteractionRequestTask outer;
    final UnionAdSlot slot;

    BiddingInteractionListener(BiddingInteractionRequestTask outer, UnionAdSlot slot) {
        this.outer = outer;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String message) {
        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        //缓存 bidding 插屏广告
        if (BiddingAdManager.biddingInteractionCache.get(slot.getSlotId()) != null) {
            // Appends to the slot's existing list; on the first load the delivered list itself is
            // stored as the entry.
            BiddingAdManager.biddingInteractionCache.get(slot.getSlotId()).addAll(ads);
        } else {
            BiddingAdManager.biddingInteractionCache.put(slot.getSlotId(), ads);
        }
        // The whole merged list is sorted after each load. There is no try/catch here, so
        // exceptions reach the caller.
        Collections.sort(BiddingAdManager.biddingInteractionCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + BiddingAdManager.biddingInteractionCache.get(slot.getSlotId()).size());

    }
}
