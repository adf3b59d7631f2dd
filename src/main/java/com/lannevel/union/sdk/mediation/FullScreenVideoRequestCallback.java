/*
 * Routes one waterfall layer's full-screen video outcome to the RewardState's fullScreenListener.
 * A fill is cast to UnionFullScreenVideoAd and handed to onLoad. onAllFailed is reached only when
 * the base class finds every request has ended with no fill.
 */
package com.lannevel.union.sdk.mediation;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.ad.RewardState;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * 瀑布流一层全屏视频请求的结果：回调 onLoad（由监听各自放入缓存）。
 */
public final class FullScreenVideoRequestCallback extends WaterfallRequestCallback {

    public FullScreenVideoRequestCallback(UnionAdSlot slot, RewardState state, List adTypeInfoList, CyclicBarrier barrier, ExecutorService executor) {
        super(slot, state, adTypeInfoList, barrier, executor, "全屏视频");
    }

    @Override
    void onFill(Object ad) {
        // With no fullScreenListener set, the base class still counts the fill, but nothing
        // receives the ad.
        if (state.fullScreenListener != null) {
            state.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
        }
    }

    @Override
    void onAllFailed(int errorCode, String errorMsg) {
        if (state.fullScreenListener != null) {
            state.fullScreenListener.onError(errorCode, errorMsg);
        }
    }
}
