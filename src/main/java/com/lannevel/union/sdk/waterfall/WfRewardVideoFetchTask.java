/*
 * Takes one ad-unit entry from a shared waterfall list and starts a reward-video or
 * full-screen-video request for it. A lock on the bidding manager lets a peek and a removal of the
 * list's head run as one step, so concurrent tasks holding the same manager cannot take the same
 * entry. The request runs on a clone of the slot. A RewardState carries the shared fetch/fill
 * counters and both listeners. A request callback receives the same list, barrier and executor.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.mediation.FullScreenVideoRequestCallback;
import com.lannevel.union.sdk.mediation.RewardVideoRequestCallback;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

final class WfRewardVideoFetchTask implements Runnable {
    final BiddingAdManager biddingAdManager;
    final UnionAdSlot slot;
    final List adTypeInfoList;
    final AtomicInteger fetchCounter;
    final AtomicInteger fillCounter;
    /**
     * Always true here: the constructor sets it regardless of its arguments, and run() copies it
     * into every RewardState it builds.
     */
    final boolean waterfallFlag;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    WfRewardVideoFetchTask(BiddingAdManager bidMgr, UnionAdSlot unionAdSlot, List list, AtomicInteger fetchCounter, AtomicInteger fillCounter, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, CyclicBarrier barrier, ExecutorService executor) {
        this.biddingAdManager = bidMgr;
        this.slot = unionAdSlot;
        this.adTypeInfoList = list;
        this.fetchCounter = fetchCounter;
        this.fillCounter = fillCounter;
        this.waterfallFlag = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // Everything after this line, including setWf_switch and the request itself, uses the
            // clone rather than the slot field.
            UnionAdSlot clonedSlot = slot.clone();
            AdTypeInfo adTypeInfo;
            // Take the next ad type from the shared list under the manager's lock
            synchronized (biddingAdManager) {
                adTypeInfo = BiddingAdManager.peekAdTypeInfo(adTypeInfoList);
                // A null entry ends the task quietly: no log line, no callback and no request are
                // made for this run.
                if (adTypeInfo == null) return;

                String tag = "UAD_LOG";
                String msg;
                // The order of checks matters. A slot with a positive retry count that is not
                // otherAD is logged as a retry even if it is also bidding or high. An otherAD slot
                // reaches its own tag only when it is neither bidding nor high.
                if (clonedSlot.getRty_cn() > 0 && !clonedSlot.isOtherAD()) {
                    msg = clonedSlot.getSlotId() + " 请求重试场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clonedSlot.isBidding()) {
                    msg = clonedSlot.getSlotId() + " 请求bidding场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clonedSlot.isHigh()) {
                    msg = clonedSlot.getSlotId() + " 请求高价场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clonedSlot.isOtherAD()) {
                    tag = "UAD_THIRD";
                    msg = clonedSlot.getSlotId() + " 请求06场景广告  unitId=" + adTypeInfo.getUnitId();
                } else {
                    tag = "UAD_WF_LOG";
                    msg = clonedSlot.getSlotId() + " 请求00、02场景广告 size=" + adTypeInfoList.size() + " unitId=" + adTypeInfo.getUnitId();
                }
                BLogger.e(tag, msg);
                // This runs inside the same lock as the peek, so the head entry is dropped before
                // another task locking this manager can see it.
                adTypeInfoList.remove(0);
                clonedSlot.setWf_switch("1");
            }
            BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + adTypeInfo.getUnitId());
            // Each run builds a fresh RewardState, but the counters and listeners it holds are the
            // instances shared with the constructor's caller.
            RewardState.RewardAdRequestBuilder builder = new RewardState.RewardAdRequestBuilder();
            builder.fetchCounter = fetchCounter;
            builder.fillCounter = fillCounter;
            builder.waterfallFlag = waterfallFlag;
            builder.fullScreenListener = fullScreenListener;
            builder.rewardListener = rewardListener;
            RewardState rewardState = builder.build();
            // The match is case-insensitive, so "FS" also selects full-screen. Any other value,
            // including null, falls through to the reward-video request.
            if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                rewardState.requestCallback = new FullScreenVideoRequestCallback(clonedSlot, rewardState, adTypeInfoList, barrier, executor);
                AdRequestRouter.requestFullScreen(clonedSlot, rewardState, adTypeInfo);
            } else {
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                rewardState.requestCallback = new RewardVideoRequestCallback(clonedSlot, rewardState, adTypeInfoList, barrier, executor);
                AdRequestRouter.requestRewardVideo(clonedSlot, rewardState, adTypeInfo);
            }
            BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + clonedSlot.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}
