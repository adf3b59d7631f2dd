/*
 * Loads vivo reward-video and splash ads through VivoAdNative and feeds the results into the SDK's
 * shared loading flow. Each load builds a LoaderSupport.Req from the slot. The Req supplies the
 * unit id for the vivo request and the slot id used to build the AdRecord. Reward-video outcomes
 * go to LoaderSupport.rewardFailed or rewardLoaded with the caller's RewardState. Splash outcomes
 * go to LoaderSupport.fail, or to the caller's listener as a SplashAdWrapper whose vivo events are
 * forwarded and partly reported through AdReporter. Showing an already loaded interstitial is a
 * separate static call.
 */
package com.lannevel.union.sdk.loader;

import android.app.Activity;
import android.view.View;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardState;
import com.lannevel.union.sdk.ad.SplashAdWrapper;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;
import com.lannevel.union.sdk.report.AdReporter;
import com.vivo.mobilead.unified.VivoAdNative;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * vivo 渠道加载器
 */
public final class VvAdLoader {
    /**
     * Channel tag passed as the sdk argument to every LoaderSupport call, to each Req and to the
     * splash wrapper.
     */
    private static final String SDK = "vv";

    private VvAdLoader() {
    }

    /**
     * Builds a fresh VivoAdNative on the LoaderSupport context for each request; no instance is
     * kept between loads.
     */
    private static VivoAdNative adNative() {
        return new VivoAdNative(LoaderSupport.context());
    }

    /**
     * The result arrives only through the load listener. On error, the vivo code and message go to
     * LoaderSupport.rewardFailed with the caller's state. On load, the ad is wrapped with its
     * record and passed to rewardLoaded.
     */
    public static void loadRewardVideo(UnionAdSlot slot, final RewardState state) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "激励视频", state.sdkName);
        adNative().loadRewardVideoAd(req.unitId, new VivoAdNative.LoadListener<UnifiedVivoRewardVideoAd>() {
            @Override
            public void onError(int code, String message) {
                LoaderSupport.rewardFailed(state, SDK, code, message);
            }

            @Override
            public void onLoad(UnifiedVivoRewardVideoAd ad) {
                // The record is built from the vivo ad with the request's slot and unit ids, and
                // it passes through req.fill before it is attached to the wrapper.
                AdRecord record = req.fill(AdRecord.fromVivoRewardVideo(req.slotId, req.unitId, ad));
                LoaderSupport.rewardLoaded(state, new UnionRewardVideoAdImpl(ad, record));
            }
        });
    }

    public static void loadSplash(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                  final AdLoaderCallback callback, String preSdkType, long timeout,
                                  boolean firstRequest) {
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, SDK, "开屏", preSdkType);
        adNative().loadSplashAd(req.unitId, new VivoAdNative.SplashListener() {
            @Override
            public void onError(int code, String message) {
                // The splash listener's onError is not called here directly; it is wrapped in a
                // lambda and handed to LoaderSupport.fail together with the mediation callback.
                LoaderSupport.fail(callback, SDK, code, message, () -> listener.onError(code, message));
            }

            @Override
            public void onLoad(UnifiedVivoSplashAd ad, final View splashView) {
                final AdRecord record = req.fill(AdRecord.fromVivoSplash(req.slotId, req.unitId, ad));
                // The wrapper gets the vivo ad, the view to display and the record before the
                // caller ever sees it.
                final SplashAdWrapper splashAd = new SplashAdWrapper(SDK);
                splashAd.setVivoSplashAd(ad);
                splashAd.setVivoSplashAdView(splashView);
                splashAd.setAdInfo(record);
                // Each event is forwarded to whatever interaction listener the wrapper holds when
                // the event fires, so one set by the app after onLoad still receives it. Each
                // forward is skipped while none is set. Show and click are also reported through
                // AdReporter; skip and time-over are only forwarded.
                ad.setListener(new UnifiedVivoSplashAd.UnifiedVivoSplashAdListener() {
                    @Override
                    public void onAdShow() {
                        AdReporter.reportShow(record);
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdShow(splashView);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        AdReporter.reportClick(record);
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdClick(splashView);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (splashAd.getInteractionListener() != null) {
                            splashAd.getInteractionListener().onAdTimeOver();
                        }
                    }
                });
                // Handed over last, after the vivo listener is attached, so the wrapper is
                // complete when the caller gets it.
                listener.onLoad(splashAd);
            }
        });
    }

    /** 展示 vivo 全屏（插屏）广告，没有广告时只记日志 */
    public static void show(UnifiedVivoInterstitialAd ad, Activity activity) {
        // A null ad only logs an error; no callback is made, so the caller gets no signal.
        if (ad == null) {
            BLogger.e("UAD_LOG", "暂无可用 vivo 全屏视频广告");
            return;
        }
        ad.showAd(activity);
    }
}
