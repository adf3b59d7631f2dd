/*
 * Drives a splash ad waterfall. Each loadNextSdk call takes the first remaining entry, copies its
 * unit id, order, valid time and expected cpm onto the slot, removes it, and posts that channel's
 * splash load to the main thread with this object as callback. isFinished turns true once no entry
 * is left. loadWithSdk is a separate path: it picks a channel by prefixed id and loads at once,
 * with no callback.
 */
package com.lannevel.union.sdk.mediation;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

/**
 * 开屏补余管理器
 */
public final class SplashLoader implements AdLoaderCallback {
    UnionAdSlot adSlot;
    UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Timeout handed to every splash loader except ks, whose loader takes none.
     */
    long timeout;
    /**
     * Remaining waterfall entries in order. The head is the next to try and is removed when used.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;
    /**
     * True from construction and passed as is to every loader call in this class.
     */
    boolean firstRequest;
    private Handler handler;

    public SplashLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall,
                        UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.firstRequest = true;
        this.timeout = timeout;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdLoaded(Object ad) {

    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailed(String sdkType) {
    }

    /**
     * 顺序请求，提供下次补余sdk
     */
    @Override
    public final void loadNextSdk(final String preSdkType) {
        // Returns without consuming an entry when the slot, listener or list is missing.
        if (adSlot == null || listener == null) {
            return;
        }
        if (waterfall == null || waterfall.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + waterfall.size());
        // Example: with entries gdt (pos 1) then ks (pos 2), the first call sets wf_sort to "1"
        // and loads gdt. The second call loads ks, and a third returns at the empty check.
        final String sdkId = waterfall.get(0).getId(); // 补余渠道id
        final String unitId = waterfall.get(0).getSi(); // 补余广告位的id
        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + adSlot.getSlotId() + " 用 "
                + sdkId + " 补余 unitId=" + unitId);


        adSlot.setAdCount(1);
        adSlot.setWf_sort(waterfall.get(0).getPos() + ""); // 开屏渠道顺序
        adSlot.setWf_switch("1"); // 瀑布流开关
        adSlot.setValid_time(waterfall.get(0).getVt());
        adSlot.setCpm(waterfall.get(0).getCpm()); // 预期cpm

        // The head is removed before the load is posted, so an entry is used only once.
        waterfall.remove(0); // remove it

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // An id other than gdt, tt, vv or ks uses up its entry but starts no load here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id comes straight from the entry, not from the manager as in
                // loadWithSdk.
                adSlot.setUnitId(unitId);
                if ("gdt".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadSplash(adSlot, listener, SplashLoader.this, preSdkType, timeout,
                            firstRequest);
                } else if ("tt".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadSplash(adSlot, listener, SplashLoader.this, preSdkType, timeout,
                            firstRequest);
                } else if ("vv".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VvAdLoader.loadSplash(adSlot, listener, SplashLoader.this, preSdkType, timeout,
                            firstRequest);
                } else if ("ks".equals(sdkId)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadSplash(adSlot, listener, SplashLoader.this, preSdkType, firstRequest);
                }
            }
        });
    }

    @Override
    public final void loadWithSdk(String sdkId, String preSdkType) {
        // Unlike loadNextSdk, this runs on the caller's thread and leaves the waterfall untouched.
        if (adSlot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 "
                + sdkId + " 补余");

        adSlot.setAdCount(1);

        // Ids carry the __sdk__ prefix here. Only gdt sets the app id, and the loaders get null
        // instead of this object as their callback.
        if ("__sdk__gdt".equals(sdkId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdLoader.loadSplash(adSlot, listener, null, preSdkType, timeout, firstRequest);
        } else if ("__sdk__ks".equals(sdkId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdLoader.loadSplash(adSlot, listener, null, preSdkType, firstRequest);
        } else if ("__sdk__vv".equals(sdkId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
            VvAdLoader.loadSplash(adSlot, listener, null, preSdkType, timeout, firstRequest);
        } else { // "__sdk__tt"
            // Any id not matched above, including __sdk__tt, loads through tt.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadSplash(adSlot, listener, null, preSdkType, timeout, firstRequest);
        }
    }

    @Override
    public boolean handleError(int errorCode, String errorMsg) {
        return false;
    }

    @Override
    public void setBackupSdks(List<String> backupSdkList, UnionRewardVideoAd cachedAd) {
    }

    @Override
    public boolean isFinished() {
        // The chain counts as done once the slot or listener is missing or no entry is left.
        return adSlot == null || listener == null || waterfall == null || waterfall.size() == 0;
    }
}
