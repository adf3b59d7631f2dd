/*
 * Requests each ad format from a TTAdNative built on the shared context and wraps the results into
 * Union ad objects, with records from AdRecord.fromTt factories filled from the request snapshot.
 * Reward and full-screen loads use a RewardState. Interstitial, splash, draw and feed loads send
 * errors through LoaderSupport.fail and success directly to the listener. Interstitials are loaded
 * with the full-screen video call, and both draw and feed loads use the draw feed call with the
 * same record factory. installApk passes a finished download to LoaderSupport.install.
 */
package com.lannevel.union.sdk.loader;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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
 * 头条（穿山甲）渠道加载器
 */
public final class TtAdLoader {
    /**
     * Channel tag for logs and for the waterfall's loadNextSdk.
     */
    private static final String SDK = "tt";

    private TtAdLoader() {
    }

    /**
     * A new client for each request, built on the context from LoaderSupport, so no client object
     * is shared between loads.
     */
    private static TTAdNative adNative() {
        return new TTAdNative(LoaderSupport.context());
    }

    /**
     * state.sdkName only labels the previous channel in the log.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        adNative().loadRewardVideoAd(req.unitId, new TTAdNative.LoadListener<TTRewardVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(TTRewardVideoAd ad) {
                AdRecord record = req.fill(AdRecord.fromTtRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }

    public static void loadFullScreenVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "全屏视频", state.sdkName);
        adNative().loadFullScreenVideoAd(req.unitId, new TTAdNative.LoadListener<TTFullScreenVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fullScreenFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(TTFullScreenVideoAd ad) {
                // Passes 3 as the ad form where loadInteraction passes 0 for the same ad type; the
                // value goes straight to the record factory.
                AdRecord record = req.fill(AdRecord.fromTtFullScreenVideo(req.slotId, req.unitId, 3, ad));
                // fullScreenLoaded sets state.loaded and then prefers the request callback over
                // the full-screen listener.
                LoaderSupport.fullScreenLoaded(state, new UnionFullScreenVideoAdImpl(ad, record));
            }
        });
    }

    /** 插屏：头条插屏为全屏视频广告（广告形式 0） */
    public static void loadInteraction(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener,
                                       final AdLoaderCallback callback) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "插屏", null);
        // This is the same full-screen video request that loadFullScreenVideo makes; only the
        // ad-form argument and the delivery path differ.
        adNative().loadFullScreenVideoAd(req.unitId, new TTAdNative.LoadListener<TTFullScreenVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(TTFullScreenVideoAd ad) {
                AdRecord record = req.fill(AdRecord.fromTtFullScreenVideo(req.slotId, req.unitId, 0, ad));
                // The single ad is copied into a mutable list for the listener.
                listener.onLoad(new ArrayList<UnionInteractionAd>(Collections.singletonList(new UnionInteractionAdImpl(ad, record))));
            }
        });
    }

    /**
     * Success goes straight to the listener as a SplashAdWrapper; the callback is consulted only
     * on failure.
     */
    public static void loadSplash(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                  final AdLoaderCallback callback, String preSdkType, long timeout,
                                  boolean firstRequest) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "开屏", preSdkType);
        adNative().loadSplashAd(req.unitId, new TTAdNative.LoadListener<CSJSplashAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(CSJSplashAd ad) {
                listener.onLoad(new SplashAdWrapper(ad, req.fill(AdRecord.fromTtSplash(req.slotId, req.unitId, ad))));
            }
        });
    }

    public static void loadDrawVideo(UnionAdSlot slot, final AdLoaderCallback callback,
                                     final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String preSdkType,
                                     boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "draw视频", preSdkType);
        // req.count is at least 1.
        adNative().loadDrawFeedAd(req.unitId, req.count, new TTAdNative.LoadListener<List<TTDrawFeedAd>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<TTDrawFeedAd> ads) {
                // Each draw ad is delivered in its own onLoad call; an empty list produces none.
                for (TTDrawFeedAd ad : ads) {
                    AdRecord record = req.fill(AdRecord.fromTtFeed(req.slotId, req.unitId, ad));
                    // Unlike the draw wrappers built in GdtAdLoader and KsAdLoader, this one
                    // receives no scene, only the slot.
                    listener.onLoad(new DrawVideoAdImpl(ad, record, req.slot));
                }
            }
        });
    }

    /** 信息流（自渲染） */
    public static void load(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                            final AdLoaderCallback callback, String preSdkType, boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "信息流", null);
        // The feed path uses the same draw feed request and fromTtFeed record as loadDrawVideo,
        // but batches the ads into one list.
        adNative().loadDrawFeedAd(req.unitId, req.count, new TTAdNative.LoadListener<List<TTDrawFeedAd>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<TTDrawFeedAd> ads) {
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (TTDrawFeedAd ad : ads) {
                    feedAds.add(new UnionFeedAdImpl(ad, req.fill(AdRecord.fromTtFeed(req.slotId, req.unitId, ad))));
                }
                // The list is empty when the channel returns no ads.
                listener.onLoad(feedAds);
            }
        });
    }

    /** 应用下载完成，准备安装 */
    public static void installApk(String packageName, AdRecord record) {
        // packageName is only logged; the install uses record.link and is skipped when the record
        // or its link is missing or empty.
        BLogger.d("UAD_LOG", "准备安装头条广告应用 " + packageName);
        LoaderSupport.install(record);
    }
}
