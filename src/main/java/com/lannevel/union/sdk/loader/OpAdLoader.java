/*
 * Loads reward video ads from MobAdNative through the RewardState path of LoaderSupport. Errors go
 * to rewardFailed, which consults the waterfall; a loaded ad gets a record from
 * AdRecord.fromOppoRewardVideo, filled from the request snapshot, before rewardLoaded delivers it.
 */
package com.lannevel.union.sdk.loader;

import com.heytap.msp.mobad.api.MobAdNative;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;

/**
 * oppo 渠道加载器
 */
public final class OpAdLoader {
    private static final String SDK = "op";

    private OpAdLoader() {
    }

    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        // state.sdkName only labels the previous channel in the request log.
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        new MobAdNative().loadRewardVideoAd(req.unitId, new MobAdNative.LoadListener<RewardVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(RewardVideoAd ad) {
                AdRecord record = req.fill(AdRecord.fromOppoRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }
}
