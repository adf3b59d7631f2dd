/*
 * Retries the waterfall load for one rewarded or full-screen video slot, up to maxRetry times per
 * slot. It reads the slot's waterfall list from the ADX manager and returns at once if the list is
 * empty or its first entry has an empty getSi(). If retryingMap shows a retry in progress for
 * slotId, or the count has reached maxRetry, it only logs. Otherwise it sets the flag, bumps
 * retryCounts, stores the count on the slot, and runs the list from
 * WaterfallHelper.applyRetryWaterfall through BiddingAdManager.runWaterfall with a reward listener
 * and a full-screen listener. Each callback clears the flag and the slot's report state. Unless an
 * exception is caught on load, it then calls onRetryFinished with "-1" or the ad's wfSort.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class WaterfallRetryTask implements Runnable {

    final BiddingAdManager manager;
    final UnionAdSlot slot;
    final long slotId;
    /**
     * Upper bound on retryCounts for the slot. With maxRetry 2, the first two runs store counts 1
     * and 2, and a third run logs the limit message.
     */
    final int maxRetry;

    WaterfallRetryTask(BiddingAdManager manager, UnionAdSlot slot, long slotId, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.maxRetry = maxRetry;
    }

    @Override
    public final void run() {
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isNeedLoad = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        if (!isNeedLoad) {
            return;
        }
        String msg;
        // The containsKey and null checks guard the unboxing of the stored Boolean. Only a stored
        // true counts as a retry in progress.
        if (BiddingAdManager.retryingMap.containsKey(slotId) && BiddingAdManager.retryingMap.get(slotId) != null && BiddingAdManager.retryingMap.get(slotId)) {
            msg = "重试请求正在执行，return";
        } else if (!BiddingAdManager.retryCounts.containsKey(slotId) || BiddingAdManager.retryCounts.get(slotId) == null || BiddingAdManager.retryCounts.get(slotId) < maxRetry) {
            // The flag is set before the asynchronous load starts, so a run arriving while it
            // loads takes the in-progress branch instead of starting a second retry.
            BiddingAdManager.retryingMap.put(slotId, true);
            BiddingAdManager.retryCounts.put(slotId, !BiddingAdManager.retryCounts.containsKey(slotId) ? 1 : BiddingAdManager.retryCounts.get(slotId) + 1);

            // 重试 设置重试次数信息
            slot.setRty_cn(BiddingAdManager.retryCounts.get(slotId));

            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = WaterfallHelper.applyRetryWaterfall(slot.getSlotId(), wfSoList);
            BLogger.d("UAD_WF_RETRY_LOG","重试 slotId=" + slot.getSlotId() + " 重试次数=" + BiddingAdManager.retryCounts.get(slotId) + " wfList.size= " + wfList.size());
            // runWaterfall receives both listeners. Which one fires is decided there, not here.
            BiddingAdManager.runWaterfall(manager, wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    BiddingAdManager.retryingMap.put(slotId, false);
                    BLogger.e("UAD_WF_RETRY_LOG","slotId=" + slotId + " 第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 缓存激励视频失败: " + message);
                    AdReporter.clearSlot(slot);
                    // "-1" tells onRetryFinished the retry failed; the load paths pass the ad's
                    // wfSort instead.
                    BiddingAdManager.onRetryFinished(manager, slot.getSlotId(), "-1");
                }

                @Override
                public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                    try {
                        // 重试flag
                        BiddingAdManager.retryingMap.put(slotId, false);
                        // 每次重试成功，先清空该广告位
                        AdReporter.clearSlot(slot);
                        BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm()+ " wfSort=" + unionRewardVideoAd.getWfSort()+ " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                        // This reads the size of the slot's rewardVideoCache list. If there is no
                        // entry, the exception lands in the catch and onRetryFinished is skipped.
                        BLogger.d("UAD_WF_RETRY_LOG","第" + BiddingAdManager.retryCounts.get(slotId) + "次重试成功 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.rewardVideoCache.get(slot.getSlotId()).size());
                        BiddingAdManager.onRetryFinished(manager, slot.getSlotId(), unionRewardVideoAd.getWfSort());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG","第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 激励视频缓存异常: " + e.getMessage());
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    BiddingAdManager.retryingMap.put(slotId, false);
                    BLogger.e("UAD_WF_RETRY_LOG","slotId=" + slotId + " 第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 缓存全屏视频失败: " + message);
                    AdReporter.clearSlot(slot);
                    BiddingAdManager.onRetryFinished(manager, slot.getSlotId(), "-1");
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                    try {
                        // 重试flag
                        BiddingAdManager.retryingMap.put(slotId, false);
                        AdReporter.clearSlot(slot);
                        BLogger.e("UAD_WF_RETRY_LOG","第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 缓存全屏视频成功 cpm=" + fullScreenVideoAd.getCpm());
                        // 广告返回不为空，加入缓存队列中等待使用
                        if (BiddingAdManager.fullScreenVideoCache.containsKey(slot.getSlotId())) {
                            BiddingAdManager.fullScreenVideoCache.get(slot.getSlotId()).add(fullScreenVideoAd);

                            // 将缓存中的广告重新排序
                            Collections.sort(BiddingAdManager.fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> list = new ArrayList<>();
                            list.add(fullScreenVideoAd);
                            BiddingAdManager.fullScreenVideoCache.put(slot.getSlotId(), list);
                        }

                        BLogger.d("UAD_WF_RETRY_LOG","第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + BiddingAdManager.fullScreenVideoCache.get(slot.getSlotId()).size());

                        BiddingAdManager.onRetryFinished(manager, slot.getSlotId(), fullScreenVideoAd.getWfSort());
                        // wfSoList is the list read at the start of run, before
                        // applyRetryWaterfall built the retry list.
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 wfSoList.size= " + wfSoList.size());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG","第" + BiddingAdManager.retryCounts.get(slotId) + "次重试 全屏视频缓存异常: " + e.getMessage());
                    }
                }
            });
            // Returning here skips the final log, which only the in-progress and over-limit
            // branches reach.
            return;
        } else {
            msg = slotId + "重试请求次数超过" + maxRetry + ", return";
        }
        BLogger.d("UAD_WF_RETRY_LOG", msg);
    }
}
