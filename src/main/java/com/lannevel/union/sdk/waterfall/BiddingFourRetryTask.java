/*
 * Runs one retry of the bidding waterfall for the bidding slot named in the ADX configuration. Two
 * static maps in BiddingAdManager guard the run: biddingRunningMap stops a second round for a slot
 * while one is running, and retryCountMap caps how many rounds may start. When both guards pass,
 * the task marks the slot running, raises its count, reshapes the waterfall through
 * WaterfallHelper and hands it to BiddingAdManager.runWaterfall. The listener callbacks clear the
 * running flag and, when no exception occurs, call onBiddingRoundFinished. Loaded full-screen ads
 * are added to biddingFullScreenCache.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 04 竞价重试任务
 */
final class BiddingFourRetryTask implements Runnable {
  /**
   * Passed back into runWaterfall and onBiddingRoundFinished; the guard state this task checks
   * lives in static maps, not in this instance.
   */
  final BiddingAdManager biddingAdManager;

  BiddingFourRetryTask(BiddingAdManager biddingAdManager) {
    this.biddingAdManager = biddingAdManager;
  }

  @Override
  public final void run() {
    // The slot id comes from configuration, so the task takes no slot as input.
    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
    final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(biddingSlotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(biddingSlotId)).setAdCount(1).build();
    List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(biddingSlotId);
    // With no waterfall, or an empty si on its first entry, the task returns before touching any
    // shared map, so such a run uses up no retry.
    if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
      return;
    }
    final int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(biddingSlotId);
    final long slotId = biddingSlotId;
    // 已有请求正在执行，不再重复创建
    if (BiddingAdManager.biddingRunningMap.containsKey(slotId) &&
        BiddingAdManager.biddingRunningMap.get(slotId) != null &&
        BiddingAdManager.biddingRunningMap.get(slotId)) {
      BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
      return;
    }

    // 超过请求次数，不再重复创建
    if (BiddingAdManager.retryCountMap.containsKey(slotId) && BiddingAdManager.retryCountMap.get(slotId) != null &&
        BiddingAdManager.retryCountMap.get(slotId) >= retryCount) {
      BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
      return;
    }
    // Set before the waterfall starts, so a run that arrives afterwards stops at the running check
    // until a callback clears the flag.
    BiddingAdManager.biddingRunningMap.put(slotId, true);
    // The first round stores 1 and later rounds add 1. With retryCount 3, rounds start at stored
    // counts absent, 1 and 2, which leaves 3, so the fourth run returns at the limit check. A
    // retryCount of 0 still lets the first round through, because the limit check applies only
    // once a count exists.
    BiddingAdManager.retryCountMap.put(slotId, !BiddingAdManager.retryCountMap.containsKey(slotId) ? 1 : BiddingAdManager.retryCountMap.get(slotId) + 1);
    BLogger.d("UAD_FOUR", slotId + "进行04竞价请求 重试次数=" + BiddingAdManager.retryCountMap.get(slotId));
    slot.setBiddingSlot(true);
    slot.setBidding(true);
    // The list returned by WaterfallHelper, not the raw wfSoList, is what runs.
    CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = WaterfallHelper.handleBiddingWaterfall(wfSoList);
    BLogger.d("UAD_FOUR", "竞价 slotId=" + slot.getSlotId() + " wfList.size= " + wfList.size());

    BiddingAdManager.runWaterfall(biddingAdManager, wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
      @Override
      public final void onError(int code, String message) {
        // Cleared first, so a failed round does not block the next retry.
        BiddingAdManager.biddingRunningMap.put(slotId, false);
        BLogger.e("UAD_RETRY_LOG", "第" + BiddingAdManager.retryCountMap.get(slotId) + "次04竞价 缓存激励视频失败: " + message);
        AdReporter.clearSlot(slot);
        BiddingAdManager.onBiddingRoundFinished(biddingAdManager);
      }

      @Override
      public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
        // The reward success path only logs and reads the reward cache; it stores nothing here. An
        // exception here, for example when the slot has no reward cache list, skips
        // onBiddingRoundFinished, although the running flag is already cleared.
        try {
          BiddingAdManager.biddingRunningMap.put(slotId, false);
          AdReporter.clearSlot(slot);
          BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
          BLogger.d("UAD_RETRY_LOG", "第" + BiddingAdManager.retryCountMap.get(slotId) + "次04竞价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.biddingRewardCache.get(slot.getSlotId()).size());
          BiddingAdManager.onBiddingRoundFinished(biddingAdManager);
        } catch (Exception e) {
          BLogger.e("UAD_RETRY_LOG", "第" + BiddingAdManager.retryCountMap.get(slotId) + "次04竞价 激励视频缓存异常: " + e.getMessage());
        }
      }
    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
      @Override
      public final void onError(int code, String message) {
        BiddingAdManager.biddingRunningMap.put(slotId, false);
        BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + message);
        BiddingAdManager.onBiddingRoundFinished(biddingAdManager);
      }

      @Override
      public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
        try {
          BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
          // After each append the list is re-sorted with FullComparatorSort, so its order follows
          // that comparator. A slot with no list yet gets a new list holding just this ad.
          if (BiddingAdManager.biddingFullScreenCache.containsKey(slot.getSlotId())) {
            BiddingAdManager.biddingFullScreenCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
            Collections.sort(BiddingAdManager.biddingFullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
          } else {
            List<UnionFullScreenVideoAd> list = new ArrayList<>();
            list.add(unionFullScreenVideoAd);
            BiddingAdManager.biddingFullScreenCache.put(slot.getSlotId(), list);
          }
          BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.biddingFullScreenCache.get(slot.getSlotId()).size());
          BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + wfSoList.size());
          // Cleared only after the cache update, so an exception above skips both this line and
          // the finish call.
          BiddingAdManager.biddingRunningMap.put(slotId, false);
          BiddingAdManager.onBiddingRoundFinished(biddingAdManager);
        } catch (Exception e) {
          BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
        }
      }
    });
  }
}
