/*
 * Routes one waterfall layer's reward video outcome: a fill is cached in BiddingAdManager under
 * the slot and then given to the RewardState listener, and a whole-round failure goes to its
 * onError.
 */
package com.lannevel.union.sdk.mediation;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * 瀑布流一层激励视频请求的结果：放入缓存后回调 onLoad。
 */
public final class RewardVideoRequestCallback extends WaterfallRequestCallback {

    public RewardVideoRequestCallback(UnionAdSlot slot, RewardState state, List adTypeInfoList, CyclicBarrier barrier, ExecutorService executor) {
        super(slot, state, adTypeInfoList, barrier, executor, "激励视频");
    }

    @Override
    void onFill(Object ad) {
        UnionRewardVideoAd rewardAd = (UnionRewardVideoAd) ad;
        // The ad is cached before the listener runs, so it is in the cache when onLoad fires, and
        // it stays cached even when no listener is set.
        BiddingAdManager.cacheRewardVideo(slot, rewardAd);
        if (state.listener != null) {
            state.listener.onLoad(rewardAd);
        }
    }

    @Override
    void onAllFailed(int errorCode, String errorMsg) {
        if (state.listener != null) {
            state.listener.onError(errorCode, errorMsg);
        }
    }
}
