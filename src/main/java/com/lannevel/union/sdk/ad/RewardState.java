/*
 * Mutable state for one reward or full-screen video request, passed to the network loaders. The
 * builder sets the fetch and fill counters, the waterfall flag and one or both listeners. sdkName,
 * loaded and requestCallback start empty and are set later by whoever drives the request.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次激励/全屏视频请求的状态，交给各渠道加载器。
 */
public final class RewardState {
    public UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /**
     * The counters are shared by reference, so states built with the same AtomicInteger objects
     * count together.
     */
    public AtomicInteger fetchCounter;
    public AtomicInteger fillCounter;
    public boolean waterfallFlag;
    /** 上一个请求的渠道 */
    public String sdkName;
    public boolean loaded;
    /** 加载结果回调（补余链或瀑布流请求回调） */
    public AdLoaderCallback requestCallback;

    public static final class RewardAdRequestBuilder {
        public AtomicInteger fetchCounter;
        public AtomicInteger fillCounter;
        public boolean waterfallFlag;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

        /**
         * Copies the counter references rather than new counters; rewardListener becomes the
         * state's listener.
         */
        public RewardState build() {
            RewardState state = new RewardState();
            state.fetchCounter = fetchCounter;
            state.fillCounter = fillCounter;
            state.waterfallFlag = waterfallFlag;
            state.fullScreenListener = fullScreenListener;
            state.listener = rewardListener;
            return state;
        }
    }
}
