/*
 * Wraps one loaded full-screen video ad from one of several ad network SDKs, chosen by the
 * adSource string, together with its AdRecord, and answers price, id, cache age and validity
 * questions from that record. showFullScreenVideoAd posts to the main thread, writes the cache age
 * into the record and counts the show. It then dispatches on adSource. For tt and ks it installs
 * callbacks that report show, click, completion, skip and close, forward each to the app's
 * listener, and in vivo mode may finish the current activity. gdt, ssp and vv are handed to their
 * loaders. A tt or ks close runs endShow, which decides the reward from the skip flag and the time
 * since showTime, then preloads the ad's slot.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.hz.AdShowTracker;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public final class UnionFullScreenVideoAdImpl implements UnionFullScreenVideoAd {
    /**
     * Null when built with the source-only constructor until setAdInfo is called; every getter
     * below falls back to a default value in that case.
     */
    AdRecord adInfo;

    /**
     * Stamped by the tt onAdShow or ks onVideoPlayStart callback; endShow measures play duration
     * from it, so it stays 0 if neither fired.
     */
    public long showTime = 0;

    private UnionFullScreenAdInteractionListener interactionListener;

    // 记录广告缓存时间
    private long createTime = 0;

    /**
     * Bound to the main looper so the show logic and SDK listener setup run on the UI thread
     * whatever thread calls showFullScreenVideoAd.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Selects the branch in showFullScreenVideoAd; compared case-insensitively against "tt",
     * "gdt", "ks", "ssp" and "vv".
     */
    private String adSource;

    /**
     * The String constructor leaves all of these null; only the field matching adSource is read
     * when showing.
     */
    public FullScreenVideoAd baiduAd;
    public UnifiedInterstitialAD gdtAd;
    public KsFullScreenVideoAd ksAd;
    public TTFullScreenVideoAd ttAd;

    public UnifiedVivoInterstitialAd vivoAd;

    /**
     * Static, so it is shared by every instance; only the tt constructor resets it, and tt bar
     * clicks in vivo mode add to it until the second click finishes the current activity.
     */
    public static int vivoCloseCount = 0;

    /**
     * Sets the source to "ks" and stamps createTime, which both getCacheTime and isValid measure
     * from.
     */
    public UnionFullScreenVideoAdImpl(KsFullScreenVideoAd adObj, AdRecord ad) {
        super();
        createTime = System.currentTimeMillis();
        adSource = "ks";

        ksAd = adObj;
        adInfo = ad;
    }

    /**
     * Besides setting source "tt", resets the shared vivoCloseCount, so the click count starts
     * over with each new tt ad.
     */
    public UnionFullScreenVideoAdImpl(TTFullScreenVideoAd adObj, AdRecord ad) {
        super();
        createTime = System.currentTimeMillis();
        adSource = "tt";

        ttAd = adObj;
        adInfo = ad;

        vivoCloseCount = 0;
    }

    /**
     * Leaves both the ad object and the record unset; the matching public ad field and setAdInfo
     * must be filled before showing for a real ad to play.
     */
    public UnionFullScreenVideoAdImpl(String source) {
        super();
        createTime = System.currentTimeMillis();
        adSource = source;
    }


    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return this.interactionListener;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds, truncated: created 125,900 ms ago gives "125".
        long timeInterval = (System.currentTimeMillis() - createTime) / 1000;
        return "" + timeInterval;
    }

    @Override
    public String getCpm() {
        // Returns the string "0" rather than null when no record is attached.
        if (adInfo == null)
            return "0";
        return adInfo.getCpm();
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.getUnitId() : "";
    }

    @Override
    public String getWfSort() {
        if (adInfo == null)
            return "";
        return adInfo.getWfSort();
    }

    @Override
    public boolean isApp() {
        // With no record the ad is treated as an app ad.
        return adInfo != null ? adInfo.isApp() : true;
    }

    @Override
    public boolean isClose() {
        // True only when the record's sort rank is exactly the string "1"; no record means false.
        return adInfo != null ? ("1".equals(adInfo.getSortRank())) : false;
    }


    @Override
    public boolean isValid() {
        // Default lifetime of 10 minutes, 600,000 ms; a positive validTime on the record replaces
        // it.
        long validTime = 10 * 60 * 1000;
        if (adInfo != null && adInfo.getValidTime() > 0) {
            validTime = adInfo.getValidTime();
        }

        BLogger.d("UAD_LOG", "isValid time= " + validTime);
        // Example: record validTime 300,000 and ad created 360,000 ms ago gives 360,000 < 300,000,
        // so the ad is invalid.
        return (System.currentTimeMillis() - createTime) < validTime;
    }

    @Override
    public void setAdInfo(AdRecord ad) {
        this.adInfo = ad;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource " + this.adSource);
        // Posting means the method returns before any SDK call is made; everything below runs
        // later on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // The record's floor price is overwritten with the cache age in seconds as a
                    // string, taken at the moment of the show.
                    adInfo.setFloorPrice(getCacheTime());
                }

                // Counted before the source check, so unsupported or null-object shows are counted
                // too.
                UnionRewardAdCountUtils.addRewardAdCount();

                if ("tt".equalsIgnoreCase(adSource) && ttAd != null) {
                    // Captures the listener as it is now; setting a new listener after this show
                    // starts does not reach these callbacks.
                    final UnionFullScreenAdInteractionListener finalInteractionListener = interactionListener;
                    final TTFullScreenVideoAd finalAd = ttAd;
                    if (finalAd != null) {
                        finalAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            // Set by onSkippedVideo and passed to endShow on close, where it
                            // decides whether play time must reach the reward time.
                            private boolean rewardSkipped;

                            @Override
                            public void onAdShow() {
                                AdReporter.reportShow(adInfo);
                                showTime = System.currentTimeMillis();

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onAdShow();
                                }
                                // Keyboard status checking runs from show until onAdClose stops
                                // it.
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                                if (adInfo != null) {
                                    AdShowTracker.trackShow(adInfo.getPackageName());
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdReporter.reportClick(adInfo);

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onAdVideoBarClick();
                                }

                                // In vivo mode each bar click counts toward the shared
                                // vivoCloseCount; at 2 or more the foreground activity is
                                // finished.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    vivoCloseCount += 1;
                                    if (vivoCloseCount >= 2) {
                                        Activity sActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                                        sActivity.finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdClose() {
                                // endShow runs before keyboard checking stops, so the reward and
                                // close reach the listener first.
                                endShow(finalInteractionListener, rewardSkipped);

                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoComplete() {
                                AdReporter.reportVideoComplete(adInfo);

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onVideoComplete();
                                }

                                // Finishing the activity on completion needs both the vivo flag
                                // and the manager's close flag.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    if (AdTool.getAdTool().getAdxManager().isClose()) {
                                        Activity sActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                                        sActivity.finish();
                                    }
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(adInfo);
                                rewardSkipped = true;
                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onSkippedVideo();
                                }

                                // In vivo mode a skip finishes the current activity at once, after
                                // the skip is reported and forwarded.
                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    Activity sActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                                    sActivity.finish();
                                }
                            }
                        });

                        // The download listener is attached only for download ads. Other TT
                        // ads get no download reporting or install handling.
                        if (finalAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            finalAd.setDownloadListener(new TTAppDownloadListener() {

                                private boolean downloadActive;
                                private boolean downloadFinished;

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    // onDownloadActive fires repeatedly with progress; the flag
                                    // makes download start report once per listener.
                                    if (!downloadActive) {
                                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                                        AdReporter.reportDownloadStart(adInfo);
                                        downloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long l, long l1, String s, String s1) {

                                }

                                @Override
                                public void onDownloadFailed(long l, long l1, String s, String s1) {
                                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                                }

                                @Override
                                public void onDownloadFinished(long l, String s, String s1) {
                                    // Guarded the same way, so the finish report and the install
                                    // call through TtAdLoader happen once.
                                    if (!downloadFinished) {
                                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                                        AdReporter.reportDownloadFinish(adInfo);
                                        if (adInfo != null) {
                                            String packageName = adInfo.getPackageName();
                                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                                            TtAdLoader.installApk(packageName, adInfo);
                                        }
                                        downloadFinished = true;
                                    }
                                }

                                @Override
                                public void onInstalled(String s, String s1) {

                                }

                                @Override
                                public void onIdle() {

                                }
                            });
                        }
                    }
                    // Called for every tt ad, with the download listener attached only when the
                    // interaction type is download.
                    ttAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtAd != null) {
                    // No callbacks are installed in this class for gdt, so endShow and the
                    // reporting above are not reached from here.
                    GdtAdLoader.show(gdtAd, activity);
                } else if ("ks".equalsIgnoreCase(adSource) && ksAd != null) {
                    final UnionFullScreenAdInteractionListener finalInteractionListener = interactionListener;
                    final KsFullScreenVideoAd finalAd = ksAd;
                    // If the ks ad reports itself not enabled, no listener is set and nothing is
                    // shown; only an error log results.
                    if (finalAd != null &&
                            finalAd.isAdEnable()) {
                        finalAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            // skipped feeds endShow like the tt flag; downloadStarted keeps the
                            // install below to the first click.
                            private boolean skipped;
                            private boolean downloadStarted;

                            @Override
                            public void onAdClicked() {
                                AdReporter.reportClick(adInfo);
                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onAdVideoBarClick();
                                }
                                // For app ads the first click reports download start and starts
                                // the install through KsAdLoader; later clicks only report the
                                // click.
                                if (adInfo.isApp()) {
                                    if (!downloadStarted) {
                                        AdReporter.reportDownloadStart(adInfo);
                                        KsAdLoader.installApp(adInfo.getPackageName(), adInfo);
                                        downloadStarted = true;
                                    }
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                // onPageDismiss is the ks close event, so it ends the show and
                                // stops keyboard checking as the tt onAdClose does.
                                endShow(finalInteractionListener, skipped);

                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            // Play errors are forwarded to the listener only; nothing is reported
                            // and endShow is not called here.
                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onVideoError();
                                }
                            }

                            // ks uses play start as the show event: it reports the show, stamps
                            // showTime and starts keyboard checking.
                            @Override
                            public void onVideoPlayStart() {
                                AdReporter.reportShow(adInfo);
                                showTime = System.currentTimeMillis();

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                                if (adInfo != null) {
                                    AdShowTracker.trackShow(adInfo.getPackageName());
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdReporter.reportVideoComplete(adInfo);

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onVideoComplete();
                                }

                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    if (AdTool.getAdTool().getAdxManager().isClose()) {
                                        Activity sActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                                        sActivity.finish();
                                    }
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdReporter.reportSkip(adInfo);
                                skipped = true;

                                if (finalInteractionListener != null) {
                                    finalInteractionListener.onSkippedVideo();
                                }

                                if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
                                    Activity sActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                                    sActivity.finish();
                                }
                            }
                        });
                        // The second argument is passed as null.
                        ksAd.showFullScreenVideoAd(activity, null);
                    } else {
                        Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
                    }
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    // ssp plays the baiduAd field and receives no activity; unlike tt, gdt and ks,
                    // there is no null check on the ad object before the call.
                    SspAdLoader.show(baiduAd);
                } else if ("vv".equalsIgnoreCase(adSource)) {
                    VvAdLoader.show(vivoAd, activity);
                } else {
                    // Any other source, and tt, gdt or ks whose ad object is null, ends here and
                    // is reported as unsupported.
                    AdReporter.reportUnsupported(adInfo, adSource);
                }
            }
        });
    }

    /**
     * Ends a show of the tt, ks or gdt path: reports the close and the play duration since
     * showTime, hands the listener the reward and then the close, and preloads the ad's slot.
     */
    public void endShow(UnionFullScreenAdInteractionListener listener, boolean skipped) {
        // The close is reported before duration and reward are worked out.
        AdReporter.reportClose(adInfo);
        // showTime is only set by the show callback, so if that callback never fired the duration
        // is measured from 0 and far exceeds any reward time.
        long playDuration = System.currentTimeMillis() - showTime;

        // Compared directly against the millisecond play duration below.
        long rewardTime = AdTool.getAdTool().getAdxManager().getFullAdRewardTime();

        AdReporter.reportPlayDuration(adInfo, playDuration);
        if (listener != null) {
            // Not skipped always grants the reward; skipped grants it only after enough play.
            // Example: skipped at 12,000 ms with rewardTime 15,000 gives false; at 16,000 ms gives
            // true.
            listener.onRewardVerify((skipped && playDuration >= rewardTime) || !skipped, 0, "");
            // The close goes to the listener after the reward verdict, and neither is sent without
            // a listener.
            listener.onAdClose();
        }

        // Preloading needs the record's slot id, so it is skipped when no record is attached.
        if (adInfo != null) {
            List<Long> slotIds = new ArrayList<>();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            // If the ad's slot equals the bidding, highest or other slot and the record has a
            // positive expire time, that expire time is added instead of the slot id. Example:
            // slotId 101 equal to biddingSlotId 101, expireTime 205 gives [205]; otherwise
            // [slotId].
            slotIds.add((biddingSlotId == adInfo.getSlotId() || highestSlotId == adInfo.getSlotId() || otherSlotId == adInfo.getSlotId()) && adInfo.getExpireTime() > 0 ? adInfo.getExpireTime() : adInfo.getSlotId());
            // Always asks for one id, with the fixed arguments 0 and true.
            BiddingAdManager.getInstance().preLoadWfVideoAd(0, slotIds, true);//预加载全屏视频广告
        }
    }

    @Override
    public String source() {
        // Returns the source string as given to the constructor, without case normalization.
        return adSource;
    }
}
