/*
 * Loads reward video ads from HwAdNative and delivers them through the listener-and-callback
 * overload of LoaderSupport.rewardLoaded rather than through a RewardState. The record is created
 * directly from the snapshot's slot and unit ids, then given the channel tag and the ad's title.
 */
package com.lannevel.union.sdk.loader;

import com.hw.ads.HwAdNative;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

/**
 * hw 渠道加载器
 */
public final class HwAdLoader {
    private static final String SDK = "hw";

    private HwAdLoader() {
    }

    public static void loadRewardVideo(UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdLoaderCallback callback, String preSdkType, boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", preSdkType);
        new HwAdNative().loadRewardAd(req.unitId, new HwAdNative.LoadListener<HwAdNative.RewardAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(HwAdNative.RewardAd ad) {
                // Built with the plain constructor instead of a factory, so source and title must
                // be set by hand; fill runs first and does not touch them.
                AdRecord record = req.fill(new AdRecord(req.slotId, req.unitId));
                record.source = SDK;
                record.title = ad.getTitle();
                LoaderSupport.rewardLoaded(listener, callback, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }
}
