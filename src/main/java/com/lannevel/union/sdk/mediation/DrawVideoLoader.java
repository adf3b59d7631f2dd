/*
 * Loads a draw video ad through one of three channels in a fixed rotation, tt to gdt to ks and
 * back to tt, using the slot and listener given at construction. loadNextSdk picks the channel
 * after the one that just failed and passes it to loadWithSdk. loadWithSdk fills the slot's ids
 * and starts that channel's draw loader with this object as its callback.
 */
package com.lannevel.union.sdk.mediation;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;

import java.util.List;

/**
 * Draw视频补余管理器
 */
public final class DrawVideoLoader implements AdLoaderCallback {

    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    private int retryCount;
    /**
     * Set once loadNextSdk has run twice. The load in that second call still goes ahead, and only
     * isFinished reports the flag.
     */
    private boolean finished;

    public DrawVideoLoader(UnionAdSlot adSlot,
                              UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(Object ad) {
    }

    @Override
    public void onAdClosed() { }

    @Override
    public void onAdFailed(String sdkType) { }

    /** 顺序请求，提供下次补余sdk */
    @Override
    public final void loadNextSdk(String sdkType) {
        // The first call gives 1 and leaves finished false; the second gives 2 and sets it.
        retryCount++;
        if (retryCount >= 2) {
            finished = true;
        }
        if ("tt".equalsIgnoreCase(sdkType)) {
            loadWithSdk("__sdk__gdt", sdkType);
        } else if ("gdt".equalsIgnoreCase(sdkType)) {
            loadWithSdk("__sdk__ks", sdkType);
        } else if ("ks".equalsIgnoreCase(sdkType)) {
            loadWithSdk("__sdk__tt", sdkType);
        } else {
            // Any unlisted or null type starts the rotation at tt.
            loadWithSdk("__sdk__tt", sdkType);
        }
    }

    @Override
    public final void loadWithSdk(String sdkId, String preSdkType) {
        // Without a slot or listener nothing is loaded.
        if (adSlot == null || listener == null) {
            return;
        }
        Log.d("UAD_LOG", "draw广告位 " + adSlot.getSlotId() + " 用 " + sdkId
                + " 补余");
        // Only the gdt branch also sets the app id. Each branch asks the ADX manager for the
        // channel's unit id for this slot.
        if ("__sdk__gdt".equals(sdkId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdLoader.loadDrawVideo(adSlot, this, listener, preSdkType, false);
        } else if ("__sdk__ks".equals(sdkId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdLoader.loadDrawVideo(adSlot, this, listener, preSdkType, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadDrawVideo(adSlot, this, listener, preSdkType, false);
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
        return finished;
    }
}
