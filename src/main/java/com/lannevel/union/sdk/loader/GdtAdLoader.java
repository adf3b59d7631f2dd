/*
 * Requests each ad format from a new GdtAdNative and turns every result into a Union ad object
 * that carries an AdRecord. Each public load method first snapshots the slot into a
 * LoaderSupport.Req and then starts one asynchronous request. On success, the record from an
 * AdRecord.fromGdt factory is filled from that snapshot and handed on; on error, the code and
 * message go to LoaderSupport. Reward and full-screen loads report through a shared RewardState,
 * and the other formats through a listener plus an optional waterfall callback. Full-screen and
 * splash loads also attach an event listener that reports shows and clicks and forwards them to
 * the wrapper; show and showSplash then display ads loaded this way.
 */
package com.lannevel.union.sdk.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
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
import com.lannevel.union.sdk.report.AdReporter;
import com.qq.e.ads.GdtAdNative;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广点通渠道加载器
 */
public final class GdtAdLoader {
    /**
     * Channel tag written into logs, passed to LoaderSupport.fail so the waterfall knows which
     * channel failed, and given to the full-screen and splash wrappers.
     */
    private static final String SDK = "gdt";

    private GdtAdLoader() {
    }

    /**
     * Reward video takes the RewardState path: success sets state.loaded and reaches the request
     * callback, or else the listener, while failure runs the waterfall through
     * state.requestCallback. state.sdkName is only logged as the previous channel.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        // Built before the request, so the slot id, unit id, sort, cpm and valid time used later
        // in onLoad are the ones in force at this moment.
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        new GdtAdNative().loadRewardVideoAD(req.unitId, new GdtAdNative.LoadListener<RewardVideoAD>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(RewardVideoAD ad) {
                // The factory builds the record from the loaded ad; fill then overrides its sort,
                // cpm and valid time only where the snapshot holds a value.
                AdRecord record = req.fill(AdRecord.fromGdtRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }

    /** 全屏视频：广点通全屏为插屏广告的全屏展示，展示事件转给全屏广告的监听器 */
    public static void loadFullScreenVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "全屏视频", state.sdkName);
        // This is the same interstitial request that loadInteraction makes; only the record flag
        // and the event bridge below turn the result into a full-screen ad.
        new GdtAdNative().loadUnifiedInterstitialAD(req.unitId, new GdtAdNative.LoadListener<UnifiedInterstitialAD>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fullScreenFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(UnifiedInterstitialAD ad) {
                // Passes true where loadInteraction passes false; that flag is the only difference
                // between the records the two methods build.
                final AdRecord record = req.fill(AdRecord.fromGdtInterstitial(req.slotId, req.unitId, ad, true));
                // The wrapper is filled through its fields rather than by a constructor taking the
                // ad, so gdtAd and the record must both be set before it is handed out.
                final UnionFullScreenVideoAdImpl fullAd = new UnionFullScreenVideoAdImpl(SDK);
                fullAd.gdtAd = ad;
                fullAd.setAdInfo(record);
                // Each handler looks up the wrapper's interaction listener when its event fires
                // instead of capturing it now, so a listener that the app sets after loading still
                // receives the events.
                ad.setListener(new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
                    // Per-ad flag that stays false until onVideoComplete; onADClosed uses it to
                    // tell a skip from a full view.
                    private boolean completed;

                    @Override
                    public void onADExposure() {
                        // Each exposure is reported and stamps showTime with the wall-clock time
                        // before the app's onAdShow runs.
                        AdReporter.reportShow(record);
                        fullAd.showTime = System.currentTimeMillis();
                        UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener l = fullAd.getAdInteractionListener();
                        if (l != null) {
                            l.onAdShow();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        // Clicks are reported first and then surfaced to the app as
                        // onAdVideoBarClick when a listener is set.
                        AdReporter.reportClick(record);
                        UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener l = fullAd.getAdInteractionListener();
                        if (l != null) {
                            l.onAdVideoBarClick();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        // Set before reporting, so a close that arrives afterwards counts as
                        // finished rather than skipped.
                        completed = true;
                        AdReporter.reportVideoComplete(record);
                        UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener l = fullAd.getAdInteractionListener();
                        if (l != null) {
                            l.onVideoComplete();
                        }
                    }

                    // Example: the video completes and then the user closes, so completed is true
                    // and endShow gets false; closing mid-video passes true.
                    @Override
                    public void onADClosed() {
                        // 视频未播完就关闭算跳过：奖励、关闭与预加载同穿山甲、快手
                        fullAd.endShow(fullAd.getAdInteractionListener(), !completed);
                    }
                });
                // Delivered only after setListener, so the ad the app receives already carries its
                // event bridge.
                LoaderSupport.fullScreenLoaded(state, fullAd);
            }
        });
    }

    /**
     * Interstitial success goes straight to the listener as a one-element list; the callback is
     * consulted only when the request fails.
     */
    public static void loadInteraction(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener,
                                       final AdLoaderCallback callback) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "插屏", null);
        new GdtAdNative().loadUnifiedInterstitialAD(req.unitId, new GdtAdNative.LoadListener<UnifiedInterstitialAD>() {
            @Override
            public void onError(int code, String message) {
                // With no callback, the listener's onError runs at once; otherwise the waterfall
                // in LoaderSupport.fail chooses between the next channel and onError.
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(UnifiedInterstitialAD ad) {
                AdRecord record = req.fill(AdRecord.fromGdtInterstitial(req.slotId, req.unitId, ad, false));
                // Copied into an ArrayList, so the listener gets a mutable list rather than the
                // fixed-size singleton.
                listener.onLoad(new ArrayList<UnionInteractionAd>(Collections.singletonList(new UnionInteractionAdImpl(ad, record))));
            }
        });
    }

    /**
     * Splash success hands a SplashAdWrapper holding the ad and its record directly to the
     * listener; events are forwarded from the splash ad's own listener.
     */
    public static void loadSplash(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                  final AdLoaderCallback callback, String preSdkType, long timeout,
                                  boolean firstRequest) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "开屏", preSdkType);
        new GdtAdNative().loadSplashAD(req.unitId, new GdtAdNative.LoadListener<SplashAD>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(SplashAD ad) {
                final AdRecord record = req.fill(AdRecord.fromGdtSplash(req.slotId, req.unitId, ad));
                final SplashAdWrapper splashAd = new SplashAdWrapper(SDK);
                splashAd.setSplashAd(ad);
                splashAd.setAdInfo(record);
                // Attached before the wrapper is handed out; each handler skips forwarding when
                // the wrapper has no interaction listener set.
                ad.setListener(new SplashAD.SplashADListener() {
                    @Override
                    public void onADPresent() {
                        AdReporter.reportShow(record);
                        if (splashAd.getInteractionListener() != null) {
                            // Passes null for the view argument of onAdShow; onAdClick below does
                            // the same.
                            splashAd.getInteractionListener().onAdShow(null);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        AdReporter.reportClick(record);
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdClick(null);
                        }
                    }

                    // Dismissal is forwarded as onAdTimeOver and, unlike show and click, is not
                    // reported.
                    @Override
                    public void onADDismissed() {
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdTimeOver();
                        }
                    }
                });
                listener.onLoad(splashAd);
            }
        });
    }

    public static void loadDrawVideo(UnionAdSlot slot, final AdLoaderCallback callback,
                                     final UnionDrawVideoAd.UnionDrawVideoAdListener listener, String preSdkType,
                                     boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "draw视频", preSdkType);
        // Asks for req.count ads, a value that Req clamps to at least 1.
        new GdtAdNative().loadNativeUnifiedAD(req.unitId, req.count, new GdtAdNative.LoadListener<List<NativeUnifiedADData>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<NativeUnifiedADData> ads) {
                // Each ad gets its own record and its own listener.onLoad call; an empty result
                // list produces no call at all.
                for (NativeUnifiedADData ad : ads) {
                    AdRecord record = req.fill(AdRecord.fromGdtNativeDraw(req.slotId, req.unitId, ad));
                    // getScene() is read from the live slot at delivery time, not from the
                    // snapshot, and the slot itself also goes to the wrapper.
                    listener.onLoad(new DrawVideoAdImpl(ad, record, req.slot.getScene(), req.slot));
                }
            }
        });
    }

    /**
     * Same as the five-argument load, with cache set to false.
     */
    public static void load(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdLoaderCallback callback,
                            String preSdkType) {
        load(slot, listener, callback, preSdkType, false);
    }

    /** 信息流（自渲染） */
    public static void load(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                            final AdLoaderCallback callback, String preSdkType, boolean cache) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "信息流", null);
        new GdtAdNative().loadNativeUnifiedAD(req.unitId, req.count, new GdtAdNative.LoadListener<List<NativeUnifiedADData>>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(List<NativeUnifiedADData> ads) {
                // Unlike the draw path, all ads are collected first and delivered in one onLoad
                // call; an empty result yields an empty list.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (NativeUnifiedADData ad : ads) {
                    // Every record is filled from the one snapshot, so all ads in the batch share
                    // its sort, cpm and valid time.
                    feedAds.add(new UnionFeedAdImpl(ad, req.fill(AdRecord.fromGdtNativeFeed(req.slotId, req.unitId, ad))));
                }
                listener.onLoad(feedAds);
            }
        });
    }

    /** 展示广点通全屏（插屏）广告 */
    public static void show(UnifiedInterstitialAD ad, Activity activity) {
        BLogger.d("UAD_LOG", "展示广点通全屏视频广告");
        // Events are forwarded only for ads from loadFullScreenVideo, where the bridge was
        // attached; an ad from loadInteraction shown here has no bridge set by this class.
        ad.showFullScreenAD(activity);
    }

    /** 广点通开屏展示到容器中 */
    public static void showSplash(ViewGroup container, SplashAD splashAD) {
        // Renders the splash into container; events reach the app only through the listener
        // attached in loadSplash.
        splashAD.showAd(container);
    }
}
