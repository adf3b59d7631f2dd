/*
 * Runs the backup chain for a rewarded video slot: channel ids are taken from a queue in order,
 * and each one is loaded on the main thread. The RewardState passed in is shared with the channel
 * loaders, and results go to its listener. onAdFailed and loadNextSdk pop the head of the queue
 * and hand it to loadSdk. handleError and isFinished treat the chain as spent once the queue is
 * empty. setBackupSdks can swap in a new queue, filtered against the unsupported list, along with
 * a preloaded ad.
 */
package com.lannevel.union.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdxAdLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.HwAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.OpAdLoader;
import com.lannevel.union.sdk.loader.PddAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

/**
 * 激励视频管理器
 */
public final class RewardVideoLoader implements AdLoaderCallback {
    /**
     * Preloaded ad served directly when the priority_ad entry comes up; it is replaced on each
     * setBackupSdks call.
     */
    UnionRewardVideoAd cachedAd;
    com.lannevel.union.sdk.ad.RewardState loadState;
    UnionAdSlot adSlot;
    /**
     * Queue of backup channel ids. Entries are removed as they are tried, so its size is the
     * number of fallbacks left.
     */
    private List<String> sdkList;
    private int attemptCount = 0;
    private Handler handler;

    public RewardVideoLoader(UnionAdSlot adSlot, com.lannevel.union.sdk.ad.RewardState loadState,
                             String sdkId) {
        this.loadState = loadState;
        this.adSlot = adSlot;
        loadState.requestCallback = this; // 渠道加载器经 RewardState 回到补余链
        // The queue starts as the manager's backup list for the given sdk id. loadState must be
        // non-null, or the line above throws.
        sdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(sdkId);
        handler =  new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdLoaded(Object ad) {
        // The cast assumes channels report a UnionRewardVideoAd; any other type throws
        // ClassCastException.
        if (loadState != null && loadState.listener != null) {
            loadState.listener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailed(String sdkType) {
        // A missing slot, listener or queue, or an empty queue, ends the chain silently here.
        // handleError reports the same condition to the listener.
        if (adSlot == null || loadState.listener == null
                || sdkList == null || sdkList.size() == 0) {
            return;
        }

        final String sdkId = sdkList.get(0);
        sdkList.remove(0);
        attemptCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() +
                " 用 " + sdkId + " 补余");
        // Each backup request asks for a single ad.
        adSlot.setAdCount(1);
        loadSdk(sdkId, sdkType);
    }

    @Override
    public final void loadNextSdk(final String sdkType) {
        if (adSlot == null || loadState.listener == null
                || sdkList == null || sdkList.size() == 0) {
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + sdkList.size());
        String sdkId = sdkList.get(0);
        sdkList.remove(0);

        // Skips a gdt or tt entry right after that same channel failed, but only if another entry
        // is left. With queue [__sdk__tt, __sdk__ks] and sdkType "tt", both entries are popped and
        // ks loads. With [__sdk__tt] alone, tt is retried. The id test ignores case; the type test
        // does not.
        if ((("__sdk__gdt".equalsIgnoreCase(sdkId) && "gdt".equals(sdkType)
                && sdkList.size() > 0) // [gdt 不能补余gdt]
                || ("__sdk__tt".equalsIgnoreCase(sdkId) && "tt".equals(sdkType)
                && sdkList.size() > 0) //  [tt 不能补余tt]
        )) {
            sdkId = sdkList.get(0);
            sdkList.remove(0);
        }

        attemptCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + sdkId + " 补余");
        adSlot.setAdCount(1);
        loadSdk(sdkId, sdkType);
    }

    @Override
    public void loadWithSdk(String sdkId, String preSdkType) {
    }

    @Override
    public boolean handleError(int errorCode, String errorMsg) {
        // Returns true once the chain cannot go on, after passing the error to the listener if
        // there is one. False means backups remain.
        if (adSlot == null || loadState.listener == null
                || sdkList == null || sdkList.size() == 0) {
            if (loadState.listener != null) {
                loadState.listener.onError(errorCode, errorMsg);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isFinished() {
        return adSlot == null || loadState.listener == null
                || sdkList == null || sdkList.size() == 0;
    }

    @Override
    public void setBackupSdks(List<String> backupSdkList, UnionRewardVideoAd cachedAd) {
        // With no queue yet, the given list itself is adopted, so later removals change the
        // caller's list too. Otherwise its entries are copied in over the old ones.
        if (sdkList == null) {
            sdkList = backupSdkList;
        } else {
            sdkList.clear();
            sdkList.addAll(backupSdkList);
        }
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportSdkList != null && notSupportSdkList.size() > 0) {
            if (sdkList != null && sdkList.size() > 0) {
                // Drops every id the manager marks as unsupported.
                sdkList.removeAll(notSupportSdkList);
                Log.d("UAD_LOG", "自售补余列表长度： " + sdkList.size());
            }
        }
        this.cachedAd = cachedAd;
    }

    /**
     * 请求广告
     */
    private void loadSdk(final String sdkId, final String preSdkType) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The state is reset before posting: it records the channel that failed and is marked not
        // loaded for the new attempt.
        loadState.sdkName = preSdkType;
        loadState.loaded = false;
        // The load runs later on the main thread, so it reads adSlot and cachedAd as they are at
        // that time.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__tt".equals(sdkId)) {
                    // Each branch looks up the channel's rewarded unit id for this slot. Most
                    // loaders get the shared state, while hw and pdd get the listener and this
                    // object directly.
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TtAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__gdt".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    // gdt alone also takes a slot type from the manager.
                    adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "gdt"));
                    GdtAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__ks".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KsAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__vv".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv", "rw"));
                    VvAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__op".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "op", "rw"));
                    OpAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__hw".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "hw", "rw"));
                    HwAdLoader.loadRewardVideo(adSlot, loadState.listener, RewardVideoLoader.this, preSdkType, false);
                } else if ("__sdk__ssp".equals(sdkId)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    SspAdLoader.loadRewardVideo(adSlot, loadState);
                } else if ("__sdk__pdd".equals(sdkId)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "pdd", "rw"));
                    PddAdLoader.loadRewardVideo(adSlot, loadState.listener, RewardVideoLoader.this, preSdkType, false);
                } else {
                    if ("priority_ad".equalsIgnoreCase(sdkId)) { // 自售广告（预加载）
                        // A preloaded ad goes straight to the listener; without one, the ADX
                        // loader fetches an ad.
                        if (cachedAd != null) {
                            Log.d("UAD_LOG", "自售补余直接显示");
                            loadState.listener.onLoad(cachedAd); // 走广告预加载
                        } else {
                            AdxAdLoader.loadRewardVideo(adSlot, "adx", loadState.listener, RewardVideoLoader.this, false);
                        }
                    } else { // 其余渠道默认走tt
                        // Any id not matched above falls back to tt.
                        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                        TtAdLoader.loadRewardVideo(adSlot, loadState);
                    }
                }
            }
        });
    }
}
