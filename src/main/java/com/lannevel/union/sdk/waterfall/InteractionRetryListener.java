/*
 * Handles the result of one retried interstitial waterfall load for a slot. Both callbacks mark
 * the slot as no longer retrying in BiddingAdManager.retryingMap and call AdReporter.clearSlot,
 * then report to BiddingAdManager.onInteractionRetryFinished. Ads that load are merged into the
 * slot's interactionCache list.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.Collections;
import java.util.List;

final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {

    final BiddingAdManager manager;
    final UnionAdSlot slot;
    final long slotId;

    InteractionRetryListener(BiddingAdManager manager, UnionAdSlot slot, long slotId) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
    }

    @Override
    public void onError(int code, String message) {
        BiddingAdManager.retryingMap.put(slot.getSlotId(), false);
        BLogger.e("UAD_CP_LOG", "第" + BiddingAdManager.retryCounts.get(slot.getSlotId()) + "次重试" + "缓存插屏广告失败 " + code + " : " + message);
        AdReporter.clearSlot(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        BiddingAdManager.onInteractionRetryFinished(manager, slot.getSlotId(), "-1");
    }

    @Override
    public void onLoad(List<UnionInteractionAd> ads) {
        // The flag is cleared before the null check. A null list still lets WaterfallRetryTask
        // start a new retry, but it returns without calling onInteractionRetryFinished.
        BiddingAdManager.retryingMap.put(slotId, false);
        AdReporter.clearSlot(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试" + "缓存插屏广告成功unitId:" + slot.getUnitId() + " cpm:" + slot.getCpm() + " wfSort:" + slot.getWf_sort());
        if (ads == null) {
            return;
        }
        // An existing list gets the new ads appended one by one and is then re-sorted with
        // ComparatorSort, so the whole cache for the slot stays in that order.
        if (BiddingAdManager.interactionCache.get(slot.getSlotId()) != null) {
            for (int i = 0; i < ads.size(); i++) {
                BiddingAdManager.interactionCache.get(slot.getSlotId()).add(ads.get(i));
            }
            Collections.sort(BiddingAdManager.interactionCache.get(slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_CP_LOG", "插屏重试重试缓存瀑布流插屏广告成功 size = " + BiddingAdManager.interactionCache.get(slot.getSlotId()).size());
        } else {
            // The returned list itself becomes the cache entry, unsorted.
            BiddingAdManager.interactionCache.put(slot.getSlotId(), ads);
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
        // The first ad's wfSort is passed on success, where onError passes "-1".
        BiddingAdManager.onInteractionRetryFinished(manager, slot.getSlotId(), ads.get(0).getWfSort());
    }
}
