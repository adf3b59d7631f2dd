/*
 * Requests each ad format from a new KsLoadManager and wraps every result into the matching Union
 * ad object, with an AdRecord from an AdRecord.fromKs factory filled from the request snapshot.
 * Reward and full-screen loads go through a shared RewardState. Interstitial, splash, draw and
 * feed loads send errors through LoaderSupport.fail and success straight to the listener.
 * installApp hands a finished download to LoaderSupport.install.
 */
package com.lannevel.union.sdk.loader;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.ad.SplashAdWrapper;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionFullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionInteractionAdImpl;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 快手渠道加载器
 */
public final class KsAdLoader {
    /**
     * Channel tag for logs and for LoaderSupport.fail, which passes it on to loadNextSdk when the
     * waterfall continues.
     */
    private static final String SDK = "ks";

    private KsAdLoader() {
    }

    /**
     * The RewardState carries both outcome paths; state.sdkName only labels the previous channel
     * in the log.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        new KsLoadManager().loadRewardVideoAd(req.unitId, new KsLoadManager.LoadListener<KsRewardVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(KsRewardVideoAd ad) {
                // fill overrides the factory's sort, cpm and valid time only where the snapshot
                // holds a value.
                AdRecord record = req.fill(AdRecord.fromKsRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }

    /**
     * Full-screen ads are wrapped by a constructor taking the ad and its record, with no event
     * bridge set up here, unlike the interstitial-based full-screen ad in GdtAdLoader.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "全屏视频", state.sdkName);
        new KsLoadManager().loadFullScreenVideoAd(req.unitId, new KsLoadManager.LoadListener<KsFullScreenVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fullScreenFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(KsFullScreenVideoAd ad) {
                AdRecord record = req.fill(AdRecord.fromKsFullScreenVideo(req.slotId, req.unitId, ad));
                // fullScreenLoaded sets state.loaded before the request callback or the
                // full-screen listener sees the ad.
                LoaderSupport.fullScreenLoaded(state, new UnionFullScreenVideoAdImpl(ad, record));
            }
        });
    }

    public static void loadInteraction(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener,
                                       final AdLoaderCallback callback) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "插屏", null);
        new KsLoadManager().loadInterstitialAd(req.unitId, new KsLoadManager.LoadListener<KsInterstitialAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(KsInterstitialAd ad) {
                AdRecord record = req.fill(AdRecord.fromKsInterstitial(req.slotId, req.unitId, ad));
                // The single ad is copied into a mutable list, the shape the listener's onLoad
                // takes.
                listener.onLoad(new ArrayList<UnionInteractionAd>(Collections.singletonList(new UnionInteractionAdImpl(ad, record))));
            }
        });
    }

    /**
     * Success builds the splash wrapper in one step from the ad and its filled record and sends it
     * to the listener; the callback is used only when loading fails.
     */
    public static void loadSplash(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                  final AdLoaderCallback callback, String preSdkType, boolean firstRequest) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "开屏", preSdkType);
        new KsLoadManager().loadSplashScreenAd(req.unitId, new KsLoadManager.LoadListener<KsSplashScreenAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(KsSplashScreenAd ad) {
                listener.onLoad(new SplashAdWrapper(ad, req.fill(AdRecord.fromKsSplash(req.slotId, req.unitId, ad))));
            }
        });
    }

    public static void loadDrawVideo(UnionAdSlot slot, final AdLoaderCallback callback,
                                     final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String preSdkType,
                                     boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "draw视频", preSdkType);
        // req.count is at least 1, even when the slot asks for zero ads.
        new KsLoadManager().loadDrawAd(req.unitId, req.count, new KsLoadManager.LoadListener<List<KsDrawAd>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<KsDrawAd> ads) {
                // Each draw ad gets its own onLoad call; an empty list leads to no listener call.
                for (KsDrawAd ad : ads) {
                    AdRecord record = req.fill(AdRecord.fromKsDraw(req.slotId, req.unitId, ad));
                    // The scene is read from the live slot at delivery time.
                    listener.onLoad(new DrawVideoAdImpl(ad, record, req.slot.getScene(), req.slot));
                }
            }
        });
    }

    /** 信息流 */
    public static void load(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                            final AdLoaderCallback callback, String preSdkType, boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "信息流", null);
        new KsLoadManager().loadFeedAd(req.unitId, req.count, new KsLoadManager.LoadListener<List<KsFeedAd>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<KsFeedAd> ads) {
                // Feed ads are gathered and sent in one onLoad call, which gets an empty list when
                // the channel returns none.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (KsFeedAd ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, req.fill(AdRecord.fromKsFeed(req.slotId, req.unitId, ad))));
                }
                listener.onLoad(feedAds);
            }
        });
    }

    /** 应用下载完成，准备安装 */
    public static void installApp(String packageName, AdRecord record) {
        // packageName is only logged; what gets installed is record.link, and install does nothing
        // when the record or its link is null or empty.
        BLogger.d("UAD_LOG", "准备安装快手广告应用 " + packageName);
        LoaderSupport.install(record);
    }
}
