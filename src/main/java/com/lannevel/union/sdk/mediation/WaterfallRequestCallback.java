/*
 * Turns the outcome of one waterfall layer's reward or full-screen video request into updates of
 * the shared RewardState counters and at most one listener callback. The finished flag lets the
 * first of onAdLoaded or handleError win, and any later call for the same layer is ignored. A fill
 * marks the state loaded, moves one request from fetchCounter to fillCounter and goes to the
 * subclass's onFill. A failure only decrements fetchCounter, and calls onAllFailed when that count
 * reaches zero with no fill. Both paths then await the shared barrier on the executor.
 */
package com.lannevel.union.sdk.mediation;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardState;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 瀑布流一层激励/全屏视频请求的结果：填充计数后交给 onFill；整轮都失败时只回调一次 onAllFailed；
 * 每层结束时触发 barrier 计数。
 */
abstract class WaterfallRequestCallback implements AdLoaderCallback {
    final UnionAdSlot slot;
    final RewardState state;
    private final String adType;
    private final List adTypeInfoList;
    private final CyclicBarrier barrier;
    private final ExecutorService executor;
    /**
     * Set by whichever of onAdLoaded or handleError runs first, so each layer changes the shared
     * counters only once.
     */
    private final AtomicBoolean finished = new AtomicBoolean();

    WaterfallRequestCallback(UnionAdSlot slot, RewardState state, List adTypeInfoList, CyclicBarrier barrier,
                             ExecutorService executor, String adType) {
        this.slot = slot;
        this.state = state;
        this.adTypeInfoList = adTypeInfoList;
        this.barrier = barrier;
        this.executor = executor;
        this.adType = adType;
    }

    /** 填充的广告交给监听（激励视频先放入缓存） */
    abstract void onFill(Object ad);

    /** 整轮都失败：回调监听的 onError */
    abstract void onAllFailed(int errorCode, String errorMsg);

    @Override
    public void onAdLoaded(Object ad) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        state.loaded = true;
        state.fillCounter.incrementAndGet();
        // fetchCounter is decremented here with no zero check. Once fillCounter is above zero, a
        // later failure that brings fetchCounter to zero still does not call onAllFailed.
        state.fetchCounter.decrementAndGet();
        BLogger.d("UAD_WF_LOG", slot.getSlotId() + " 瀑布流" + adType + "填充 wfSort=" + slot.getWf_sort() + " 已填充" + state.fillCounter.get() + " 待请求" + adTypeInfoList.size());
        onFill(ad);
        signalBarrier();
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed(String sdkType) {
        // A no-fill from a channel is treated as a failure with code -1 and a message built from
        // the sdk type.
        handleError(-1, sdkType + " 无填充");
    }

    @Override
    public void loadNextSdk(String preSdkType) {
    }

    @Override
    public void loadWithSdk(String sdkId, String preSdkType) {
    }

    /** 本层失败；整轮都结束且无填充时回调一次 onError。返回 true：不再补余 */
    @Override
    public boolean handleError(int errorCode, String errorMsg) {
        if (!finished.compareAndSet(false, true)) {
            // Returning true on a repeat call keeps the caller from starting any fallback for a
            // layer that has already ended.
            return true;
        }
        BLogger.e("UAD_WF_LOG", slot.getSlotId() + " 瀑布流" + adType + "失败 wfSort=" + slot.getWf_sort() + " " + errorCode + ":" + errorMsg);
        // Example: with fetchCounter at 2 and no fill, the first failing layer takes it to 1 and
        // nothing is reported. The second takes it to 0, and onAllFailed fires once with that
        // layer's code and message. If any layer filled, no error is reported.
        if (state.fetchCounter.decrementAndGet() == 0 && state.fillCounter.get() == 0) {
            onAllFailed(errorCode, errorMsg);
        }
        signalBarrier();
        return true;
    }

    @Override
    public void setBackupSdks(List<String> backupSdkList, UnionRewardVideoAd cachedAd) {
    }

    @Override
    public boolean isFinished() {
        // Always true, which under the AdLoaderCallback contract sends a failure to onError rather
        // than to loadNextSdk.
        return true;
    }

    /** 本层结束，在线程池里触发 barrier（一方），其动作计数整轮完成的层数 */
    private void signalBarrier() {
        try {
            // The await runs on the executor rather than on the calling thread, so the thread that
            // delivered the result does not block until the other parties arrive. If the executor
            // is shut down, the task is rejected and only logged.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        barrier.await();
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_LOG", "barrier error:" + e.getMessage());
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            BLogger.e("UAD_WF_LOG", "线程池已关闭 " + e.getMessage());
        }
    }
}
