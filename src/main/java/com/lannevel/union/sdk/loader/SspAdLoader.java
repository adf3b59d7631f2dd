/*
 * Loads reward video and feed ads from BaiduAdNative and shows an already loaded
 * FullScreenVideoAd. Reward loads use the RewardState path; feed loads route errors through
 * LoaderSupport.fail and deliver all returned ads in one listener call.
 */
package com.lannevel.union.sdk.loader;

import com.baidu.mobads.sdk.api.BaiduAdNative;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度（ssp）渠道加载器
 */
public final class SspAdLoader {
    /**
     * Channel tag for logs and for the waterfall's loadNextSdk.
     */
    private static final String SDK = "ssp";

    private SspAdLoader() {
    }

    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        new BaiduAdNative().loadRewardVideoAd(req.unitId, new BaiduAdNative.LoadListener<RewardVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(RewardVideoAd ad) {
                // fill applies the snapshot's sort, cpm and valid time over the factory's values
                // where the snapshot has them.
                AdRecord record = req.fill(AdRecord.fromBaiduRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }

    /** 信息流 */
    public static void load(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                            final AdLoaderCallback callback, String preSdkType, boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "信息流", null);
        // req.count asks for at least one ad.
        new BaiduAdNative().loadNativeAd(req.unitId, req.count, new BaiduAdNative.LoadListener<List<NativeResponse>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<NativeResponse> ads) {
                // Every ad is wrapped with its own filled record and sent in one onLoad call; no
                // ads gives an empty list.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (NativeResponse ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, req.fill(AdRecord.fromBaiduNative(req.slotId, req.unitId, ad))));
                }
                listener.onLoad(feedAds);
            }
        });
    }

    /** 展示百度全屏视频广告，没有广告时只记日志 */
    public static void show(FullScreenVideoAd ad) {
        if (ad == null) {
            BLogger.e("UAD_LOG", "暂无可用百度全屏视频广告");
            return;
        }
        // This call touches no RewardState or record; only the channel ad is asked to show.
        ad.show();
    }
}
