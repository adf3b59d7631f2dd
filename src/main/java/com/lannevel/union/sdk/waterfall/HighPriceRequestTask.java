/*
 * Requests only the top tiers of a slot's waterfall, down to a tier index chosen by
 * BiddingTierResolver. Whatever loads is stored in BiddingAdManager's high-price reward or
 * full-screen list, and each list is re-sorted by its comparator after every insert. For a run
 * that is not a retry, the reward callbacks report back through onHighPriceFinished, passing the
 * loaded cpm or "0" on failure. Retry runs and every full-screen result only update the cache and
 * log.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 高价请求 handler
 */
final class HighPriceRequestTask implements Runnable {
  final BiddingAdManager manager;
  final UnionAdSlot slot;
  /**
   * True when this run is itself a retry; it then suppresses the onHighPriceFinished callback.
   */
  final boolean isRetry;
  /**
   * Used only for tier resolution; the waterfall lookup and the caches are keyed by
   * slot.getSlotId().
   */
  final long slotId;

  HighPriceRequestTask(BiddingAdManager manager, UnionAdSlot slot, long slotId, boolean isRetry) {
    this.manager = manager;
    this.slot = slot;
    this.slotId = slotId;
    this.isRetry = isRetry;
  }

  @Override
  public final void run() {
    List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
    // A waterfall counts only when it has at least one entry and the si of its first entry is
    // non-empty.
    boolean isWfRequest = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
    BLogger.d("UAD_FIVE", "高价请求：isWfReq " + isWfRequest);
    if (!isWfRequest) {// 没有瀑布流，不进行请求
      return;
    }
    // The index is inclusive; a negative value means no high-price request is made.
    int i = BiddingTierResolver.resolveTierIndex(slotId, wfSoList);
    BLogger.d("UAD_FIVE", "从顶部到第" + i + "层进行高价请求");
    if (i < 0) {
      return;
    }
    // Clamps to the last tier. With 5 entries and i=7, i becomes 4 and all 5 entries are copied;
    // with i=2, the loop copies tiers 0, 1 and 2.
    if (i + 1 > wfSoList.size()) {
      i = wfSoList.size() - 1;
    }

    // 从第一层到 第i层 请求
    CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = new CopyOnWriteArrayList<>();
    for (int j = 0; j < i + 1; j++) {
      wfList.add(wfSoList.get(j));
    }
    BLogger.d("UAD_FIVE", "高价 isRetry=" + isRetry + " slotId=" + slot.getSlotId() + " wfList.size= " + wfList.size());
    BiddingAdManager.runWaterfall(manager, wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
      @Override
      public final void onError(int code, String message) {
        BLogger.e("UAD_FIVE", "高价 缓存激励视频失败: " + message + " 是否进行重试" + !isRetry);
        if (!isRetry) { // 是重试里面的请求 不再重试
          // Failure is reported with cpm "0".
          BiddingAdManager.onHighPriceFinished(manager, slot.getSlotId(), true, "0");
        }
      }

      @Override
      public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        try {
          BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " 高价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
          // Appends and re-sorts with ComparatorSort, or starts a new single-ad list for a slot
          // not yet cached.
          if (BiddingAdManager.highPriceRewardCache.containsKey(slot.getSlotId())) {
            BiddingAdManager.highPriceRewardCache.get(slot.getSlotId()).add(unionRewardVideoAd);
            Collections.sort(BiddingAdManager.highPriceRewardCache.get(slot.getSlotId()), new ComparatorSort());
          } else {
            List<UnionRewardVideoAd> list = new ArrayList<>();
            list.add(unionRewardVideoAd);
            BiddingAdManager.highPriceRewardCache.put(slot.getSlotId(), list);
          }
          BLogger.d("UAD_FIVE", "高价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.highPriceRewardCache.get(slot.getSlotId()).size());
          // 缓存成功
          BLogger.d("UAD_FIVE", "高价 缓存成功 是否进行重试 " + !isRetry);
          // Reported only after the cache holds the ad, passing its cpm; an exception above skips
          // the report.
          if (!isRetry) {
            BiddingAdManager.onHighPriceFinished(manager, slot.getSlotId(), true, unionRewardVideoAd.getCpm());
          }
        } catch (Exception e) {
          BLogger.e("UAD_FIVE", "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
        }
      }
    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
      @Override
      public final void onError(int code, String message) {
        // Only logged; full-screen failures never call onHighPriceFinished, whatever isRetry is.
        BLogger.e("UAD_FIVE", "高价 缓存全屏视频失败: " + message);
      }

      @Override
      public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
        try {
          BLogger.e("UAD_FIVE", "高价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
          // Same append-and-sort pattern as the reward cache, here with FullComparatorSort.
          if (BiddingAdManager.highPriceFullScreenCache.containsKey(slot.getSlotId())) {
            BiddingAdManager.highPriceFullScreenCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
            Collections.sort(BiddingAdManager.highPriceFullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
          } else {
            List<UnionFullScreenVideoAd> list = new ArrayList<>();
            list.add(unionFullScreenVideoAd);
            BiddingAdManager.highPriceFullScreenCache.put(slot.getSlotId(), list);
          }
          BLogger.d("UAD_FIVE", "高价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.highPriceFullScreenCache.get(slot.getSlotId()).size());
          BLogger.d("UAD_FIVE", "高价 wfSoList.size= " + wfSoList.size());
        } catch (Exception e) {
          BLogger.e("UAD_FIVE", "高价 全屏视频缓存异常: " + e.getMessage());
        }
      }
    });
  }
}
