/*
 * Loads feed ads for one slot, either by walking a waterfall list of ad-source entries one per
 * call or by loading a single named source directly. loadNextSdk takes the head entry off the
 * shared list, copies its position, valid time and cpm onto the slot, and passes the slot, the
 * listener and this object as the AdLoaderCallback to the gdt, tt or ks loader. That work runs on
 * a single-thread pool keyed by slot id. isFinished reports true once no entries remain. The other
 * callback methods do nothing here.
 */
package com.lannevel.union.sdk.mediation;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FeedAdLoader implements AdLoaderCallback {

    UnionAdSlot slot;
    UnionFeedAd.UnionFeedAdListener listener;
    boolean cacheEnabled;

    private Handler mainHandler;


    /**
     * Ordered entries, where index 0 is the next source to try. The list is held by reference.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;

    public FeedAdLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        // Always true, and handed unchanged to every loader called from loadNextSdk.
        cacheEnabled = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void setBackupSdks(List<String> list, UnionRewardVideoAd cachedAd) {
    }

    @Override
    public boolean isFinished() {
        // An empty list counts as finished, which also covers the state after loadNextSdk has
        // removed the last entry.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handleError(int code, String msg) {
        // Returns false for every code and message.
        return false;
    }

    @Override
    public void onAdLoaded(Object data) {
    }

    @Override
    public void onAdFailed(String msg) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void loadNextSdk(final String preSdkType) {

        // With no entries left it returns without telling the listener anything.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        // The key is slotId + "_1", for example "1001_1", so every waterfall step for a slot
        // shares one thread and the steps run in the order they were submitted.
        ExecutorService threadRequestAD = ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1);

        threadRequestAD.submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfall.size());

                // Each run reads the head entry and removes it, so every call uses up
                // exactly one entry. The list is the caller's object and the caller sees it
                // shrink.
                String sdkId = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + sdkId + " 补余");

                // Each waterfall step requests a single ad.
                slot.setAdCount(1);
                // The int position is turned into text by concatenation, so pos 3 becomes "3".
                slot.setWf_sort(waterfall.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfall.get(0).getVt());
                slot.setCpm(waterfall.get(0).getCpm());

                // The entry is removed before any loader is started, so a later loadNextSdk begins
                // at the following entry.
                waterfall.remove(0);

                FeedAdLoader.this.slot.setUnitId(unitId);

                // An id other than gdt, tt or ks uses up the entry without starting a load.
                if ("gdt".equals(sdkId)) {
                    FeedAdLoader.this.slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only gdt gets preSdkType; tt and ks get an empty string.
                    GdtAdLoader.load(FeedAdLoader.this.slot, listener, FeedAdLoader.this, preSdkType, cacheEnabled);
                } else if ("tt".equals(sdkId)) {
                    FeedAdLoader.this.slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.load(FeedAdLoader.this.slot, listener, FeedAdLoader.this, "", cacheEnabled);
                } else if ("ks".equals(sdkId)) {
                    FeedAdLoader.this.slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.load(FeedAdLoader.this.slot, listener, FeedAdLoader.this, "", cacheEnabled);
                }
            }
        });
    }

    @Override
    public void loadWithSdk(String sdkId, String preSdkType) {

        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + sdkId + " 补余");

        // Any count set earlier by loadNextSdk is overwritten.
        slot.setAdCount(1);

        if ("__sdk__gdt".equals(sdkId)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // The unit id is looked up by slot id and network name, not taken from a waterfall
            // entry.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses the gdt overload without the trailing boolean. Every other type
            // passes true.
            if (slot.getSlotType() == 1) {
                GdtAdLoader.load(slot, listener, null, "");
            } else {
                GdtAdLoader.load(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(sdkId)) {
            // The ssp branch sets no app id, so the slot keeps whatever app id it already had.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            SspAdLoader.load(slot, listener, null, preSdkType, true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.load(slot, listener, null, preSdkType, true);
        }
    }

}
