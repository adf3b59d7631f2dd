/*
 * Wraps one draw-style video ad from any of five sources ("tt" feed or express, "ks", "gdt",
 * "adx") behind the UnionDrawVideoAd interface. Callers get a uniform view, identity, validity
 * check and event stream. Each constructor stores one SDK ad object and tags `source`, and most
 * methods branch on that tag plus a null check of the matching ad object. Calling
 * setInteractionListener builds or renders the view for the tt feed, gdt and ks ads, and renders
 * the adx and tt express ads. SDK callbacks are forwarded to the stored interaction and video
 * listeners and reported through AdReporter. The first exposure also asks BiddingAdManager to
 * preload the next draw ad for the same slot.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Exactly one of the five ad fields is set, by the constructor that was used; `source` plus that
 * field's null check decides every branch below. The listener fields are read lazily inside SDK
 * callbacks, so a callback that fires before a listener is attached is reported but not forwarded.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Timer that drives the on-screen seconds label for gdt ads in scene 1; it is shared by the
     * start and resume callbacks, so each cancels the previous one before starting a new one.
     */
    CountDownTimer countDownTimer;
    /**
     * Holder for the tt feed layout built in createTtView when scene is none of 1, 2 or 3;
     * render() needs it to be non-null in that case.
     */
    DrawVideoAdViewHolder drawViewHolder;
    /**
     * Holder for the tt feed layout built by createNewTtView for scenes 1, 2 and 3; the tt express
     * show callback checks it for null before fading its info bar.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * View built by this class for tt feed, ks and gdt ads; getDrawView returns it for those
     * sources, while adx and tt express views come from their SDK objects.
     */
    private View drawView;
    private NativeUnifiedADData gdtNativeAd;
    private TTDrawFeedAd ttFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    /**
     * Shared record of the ad's metadata (cpm, ids, title, duration in ms, validity, slot) that
     * every AdReporter call receives and most getters read.
     */
    AdRecord adRecord;
    UnionAdSlot adSlot;
    private String source;
    /**
     * Wall-clock start of the current play stretch, set on start and resume and reset to 0 on
     * pause, so a pause reports the length of the stretch that just ended.
     */
    long playStartTime = 0;
    /**
     * Milliseconds still to count down on the gdt label; each tick subtracts 1000, and
     * onVideoResume starts a fresh timer from whatever is left.
     */
    long remainingTime;
    /**
     * Creation timestamp in ms that isValid and getCacheTime measure age from.
     */
    private long createTime = 0;
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Display mode used to pick layouts and animations; only the tt feed constructor reads it from
     * the slot, ks and gdt receive it as an argument, and tt express and adx keep the default 0.
     */
    int scene;
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    /**
     * Animator for the tt feed detail panel in the default scene; render() cancels and replaces
     * it, and release() strips its listeners before cancelling so no callback runs after release.
     */
    private Animator detailAnimator;

    /**
     * Builds a wrapper for a self-rendered tt draw feed ad; this is the only constructor that
     * takes the scene from adSlot, so the slot must be non-null here.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttFeedAd, AdRecord adRecord, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttFeedAd = ttFeedAd;
        this.adRecord = adRecord;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * Wraps a tt express ad, whose view is rendered by the SDK itself, so scene stays 0 and no
     * local layout is built.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdRecord adRecord, UnionAdSlot adSlot) {
        this.source = "tt";
        this.ttExpressAd = ttExpressAd;
        this.adRecord = adRecord;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Wraps a ks draw ad with an explicit scene; the view is built later in
     * setInteractionListener.
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdRecord adRecord, int scene, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adRecord = adRecord;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Wraps an adx draw ad; its view, id, title and duration are read straight from the ad object
     * rather than from adRecord.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdRecord adRecord, UnionAdSlot adSlot) {
        source = "adx";
        this.adxDrawAd = adxDrawAd;
        this.adRecord = adRecord;
        this.createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Wraps a gdt unified native ad with an explicit scene; buildGdtView turns it into a view when
     * setInteractionListener is called.
     */
    public DrawVideoAdImpl(NativeUnifiedADData gdtNativeAd, AdRecord adRecord, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtNativeAd = gdtNativeAd;
        this.adRecord = adRecord;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }

    // ------------------------------------ gdt --------------------------------------

    private View buildGdtView(NativeUnifiedADData gdtNativeAd) {
        // Returns null when no ad is given; otherwise inflates the gdt layout, fills it for the
        // current scene, binds clicks, attaches the media view for video ads and registers the
        // event listener.
        if (gdtNativeAd == null) {
            return null;
        }
        // The library-wide context is used for inflation, images and the download dialog rather
        // than an Activity passed in by the caller.
        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        // 绑定数据
        try {
            // Scene 3 hides the info bar up front and scene 1 shows it; scene 0 hides it again
            // further down and shows the detail card instead.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }

            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The countdown label appears only when the record knows a positive duration,
                // because onVideoStart only starts the timer under the same condition.
                if (adRecord != null && adRecord.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtNativeAd.getTitle());
            }

            // Views in creativeViews are passed as the fourth argument to bindAdToView and views
            // in clickViews as the fifth; which views go in each list depends on the scene and on
            // whether the ad is an app download.
            List<View> creativeViews = new ArrayList<>();
            List<View> clickViews = new ArrayList<>();
            // Scene 0 uses a separate detail card with app name, description, icon and action
            // button, and a close button that only hides the card.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String name = "";
                if (gdtNativeAd.getAppMiitInfo() != null) {
                    name = gdtNativeAd.getAppMiitInfo().getAppName();
                }
                // Falls back to the record's app name when the ad carries no app info or an empty
                // name, so the card is not left blank.
                if (TextUtils.isEmpty(name) && adRecord != null) {
                    name = adRecord.appName;
                }
                gdtViewHolder.tv_app_name.setText(name);
                gdtViewHolder.tv_app_desc.setText(gdtNativeAd.getTitle());
                // The button text depends on isAppAd(): the download string for app ads, the
                // landing string otherwise; onADStatusChanged later replaces it as the status
                // changes.
                gdtViewHolder.tv_video_ad_action.setText(gdtNativeAd.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                clickViews.add(gdtViewHolder.iv_app_icon);
                creativeViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(gdtNativeAd.getIconUrl()).into(gdtViewHolder.iv_app_icon);

                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(gdtNativeAd.getTitle());
                gdtViewHolder.ad_action.setText(gdtNativeAd.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Copies the ad's icon URL onto the shared record, which is also handed to the
                // download dialog; this dereferences adRecord without a null check, unlike the
                // lines above.
                adRecord.iconUrl = gdtNativeAd.getIconUrl();

                // For app ads the title bar is not registered with the SDK; it opens a
                // confirmation dialog instead, and only the dialog's download button leads on to
                // the SDK click.
                if (gdtNativeAd.isAppAd()) {// 应用下载 单独处理，弹窗提示下载提示
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.createDownloadSureDialog(context,
                                    new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                        @Override
                                        public void onCancel() {
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onDownload() {
                                            // Simulates a click on layoutAction, which is bound as
                                            // a creative view below, so the SDK's own handling
                                            // runs only after the user confirms.
                                            gdtViewHolder.layoutAction.performClick();
                                            if (customItemClickListener != null) {
                                                customItemClickListener.onDownload();
                                            }
                                        }
                                    }, adRecord);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtNativeAd.getAdPatternType());
                            }
                            // The dialog is only shown while a current Activity exists and is
                            // neither finishing nor destroyed; onTitleClick has already been
                            // reported even when the dialog is not shown.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                } else {
                    // Non-app ads let the SDK handle title-bar taps directly as clicks.
                    clickViews.add(gdtViewHolder.layoutTitle);
                }

                // In every non-zero scene the action button is a creative view; in scene 0 the
                // detail card's action text plays that role.
                creativeViews.add(gdtViewHolder.layoutAction);
            }
            // Binding may throw on a partly inflated layout; the catch below logs and lets the
            // method continue, so the media view and event listener are still attached.
            gdtNativeAd.bindAdToView(context, gdtViewHolder.layout_container_ad,
                    null, creativeViews, clickViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // 2: 视频广告
        if (gdtNativeAd.getAdPatternType() == 2) {
            // Video settings: autoplay policy 1, sound on in the feed, muted on the detail page
            // and no SDK progress bar, since this class draws its own countdown label in scene 1.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            gdtNativeAd.bindMediaView(gdtViewHolder.video_layout, builder.build(),
                    new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {
                        }

                        @Override
                        public void onVideoReady() {
                        }

                        @Override
                        public void onVideoLoaded(int i) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoStart() {
                            // Marks the start of the first play stretch, which onVideoPause turns
                            // into a reported duration.
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // The countdown only runs in scene 1 with a known duration; any
                            // previous timer is cancelled first so two timers never write to the
                            // label.
                            if (scene == 1 && adRecord != null && adRecord.videoDuration > 0) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // videoDuration is in ms; for 15000 the timer runs for 15 s, and
                                // the first tick arrives with l just under 15000, so the label
                                // reads "14s", then about "13s", and so on.
                                remainingTime = (long) adRecord.videoDuration;
                                BLogger.d("UAD_LOG", "onVideoStart");
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        try {
                                            // remainingTime is lowered by a fixed 1000 per tick,
                                            // not from l; after three ticks of a 15000 ms video it
                                            // holds 12000, which onVideoResume uses as the new
                                            // timer length.
                                            remainingTime = remainingTime - 1000;
                                            if (l < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText(l / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + l);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            // Reports how long this stretch played, in ms, then resets the start
                            // mark; the timer is cancelled but remainingTime is kept so playback
                            // can continue from it.
                            AdReporter.reportVideoPause(adRecord,
                                    (System.currentTimeMillis() - playStartTime));
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            BLogger.d("UAD_LOG", "onVideoPause");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            BLogger.d("UAD_LOG", "onVideoResume");
                            // Restarts the stretch clock and replaces the cancelled timer with a
                            // new one sized to the time left; when nothing is left, no timer is
                            // started and the label stays at its last value.
                            playStartTime = System.currentTimeMillis();
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            if (remainingTime > 0) {
                                countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        try {
                                            remainingTime = remainingTime - 1000;
                                            if (l < 0) {
                                                gdtViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                gdtViewHolder.ad_video_time.setText(l / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + l);
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoStop() {
                        }

                        @Override
                        public void onVideoCompleted() {
                            // On completion the label is forced to "0s", because the timer's
                            // onFinish does nothing and the last tick may have shown "1s".
                            AdReporter.reportVideoComplete(adRecord);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                            if (gdtViewHolder.ad_video_time != null) {
                                gdtViewHolder.ad_video_time.setText("0s");
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            if (videoListener != null) {
                                videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                            }
                            // Reports the failure with the slot id, source tag "gdt", code 60009
                            // and "code:message"; this reads adRecord.slotId without a null check.
                            AdReporter.reportError(adRecord.slotId, "gdt", 60009,
                                    adError.getErrorCode() + ":" + adError.getErrorMsg());
                        }

                        @Override
                        public void onVideoClicked() {

                        }
                    });
        }

        // Registered for every gdt ad, video or not; exposure, click, error and download-status
        // changes are forwarded here.
        gdtNativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdReporter.reportExposure(adRecord);
                AdReporter.reportShow(adRecord);

                // Each exposure triggers a preload of the next draw ad for the same slot, so the
                // next item in the waterfall is ready early.
                BiddingAdManager.getInstance().preloadDrawAdWf(adSlot);
                RelativeLayout adInfoContainer = gdtViewHolder != null ?
                        gdtViewHolder.adInfoContainer : null;
                try {
                    if (adInfoContainer != null && scene == 3) {
                        // In scene 3 the info bar stays for 3000 ms and is then hidden; the
                        // zero-length alpha animation makes the change instant and its end
                        // callback sets GONE so the bar stops taking touches.
                        adInfoContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adInfoContainer.animate().alpha(0).setDuration(0).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        adInfoContainer.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            }
                        }, 3000);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adRecord);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Keeps the action labels in step with the app's download state; both the scene-0 card
            // text and the action-bar text are updated because either may be on screen, and errors
            // are swallowed.
            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads always show the landing label and skip the status switch.
                    if (!gdtNativeAd.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }

                    // Each status value picks one label pair; status 4 inserts the SDK's current
                    // progress, so 37 gives "下载37%", status 32 shares the download label with
                    // status 0, and any unlisted value falls back to the landing label.
                    switch (gdtNativeAd.getAppStatus()) {
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            gdtViewHolder.ad_action.setText("下载" + gdtNativeAd.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + gdtNativeAd.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    @Override
    public void destroy() {
        if (gdtNativeAd != null) {
            gdtNativeAd.destroy();
        }
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdRecord getAdInfo() {
        return adRecord;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string: created 125400 ms ago gives 125400 / 1000 = 125 by
        // integer division, so "125".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        if (adRecord != null) {
            return adRecord.cpm;
        } else {
            return "0";
        }
    }

    @Override
    public View getDrawView() {
        // tt feed is tested before tt express; for a wrapper built from one tt type the other
        // field is null, so exactly one tt branch can match.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return drawView;
        } else if ("gdt".equalsIgnoreCase(source) && gdtNativeAd != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // adx ids come from the ad object; for tt, ks and gdt the record's unit id is used, and an
        // empty string is returned when neither applies.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        } else if (("tt".equalsIgnoreCase(source) || "ks".equalsIgnoreCase(source)
                || "gdt".equalsIgnoreCase(source)) && adRecord != null) {
            return adRecord.unitId;
        }
        return "";
    }

    @Override
    public int getProType() {
        if (adRecord == null) {
            return -1;
        }
        return adRecord.proType;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        } else if (("tt".equalsIgnoreCase(source) || "ks".equalsIgnoreCase(source)
                || "gdt".equalsIgnoreCase(source)) && adRecord != null) {
            return adRecord.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        } else if (("tt".equalsIgnoreCase(source) || "ks".equalsIgnoreCase(source)
                || "gdt".equalsIgnoreCase(source)) && adRecord != null) {
            // The record stores milliseconds, so 15000 becomes 15.0 seconds; the adx branch
            // returns the ad's own duration unchanged.
            return adRecord.videoDuration / 1000d;
        }
        return 0d;
    }

    @Override
    public String getWfSort() {
        if (adRecord == null) {
            return "";
        }
        return adRecord.wfSort;
    }

    @Override
    public boolean isValid() {
        // Defaults to 20 minutes (1,200,000 ms) unless the record gives a positive validTime; an
        // ad created 1,199,999 ms ago is still valid, one created 1,200,000 ms ago is not.
        long validTime = 1000 * 60 * 20;
        if (adRecord != null && adRecord.validTime > 0) {
            validTime = adRecord.validTime;
        }
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public void release() {
        // Destroys the adx and express SDK objects, drops the feed and ks references, cancels the
        // animator and timer, and clears every listener so later SDK callbacks forward nothing.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttFeedAd != null) {
            ttFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        // For adx, starts playback on the main thread, so render() may be called from any thread;
        // for tt feed it only restarts the detail animation.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
            // Scenes 1, 2 and 3 use the newer layout, which has no detail animation; other scenes
            // rely on drawViewHolder, which setInteractionListener must have built first.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                // Resets the card and panel to their starting positions with the card pushed 1000
                // px off to the left, so the animation and CardShowAnimListener always start from
                // the same state on each render.
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // A new animator is inflated on each call, and the old one is cancelled first so
                // two animations never move ll_ad_detail at once.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new CardShowAnimListener(this));
                detailAnimator.start();
            }
        }
    }

    @Override
    public void resume() {
        if (gdtNativeAd != null) {
            gdtNativeAd.resume();
        }
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adRecord = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.customItemClickListener = listener;
    }

    @Override
    public void setInteractionListener(UnionDrawVideoAd.InteractionListener listener) {
        // Only the first listener is kept, and the view for each source is built or rendered once;
        // later calls return without doing anything.
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        // adx show and render-fail events are not forwarded; render success goes to the listener
        // argument, and adxDrawAd.render() is called only after the callback is attached.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, i);
                    }
                    AdReporter.reportClick(adRecord);
                }

                @Override
                public void onAdShow(View view, int i) {
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    // Uses the method argument rather than the field; they are the same object
                    // because the field was just set from it.
                    listener.onRenderSuccess(view, v, v1);
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }
            });
            adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
            // Builds the tt feed view and reports success at once with zero sizes, since the view
            // is laid out locally rather than rendered by the SDK.
            createTtView();
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(source) && gdtNativeAd != null) {
            // Reports render success for gdt even when buildGdtView returned null, passing that
            // null view on.
            drawView = buildGdtView(gdtNativeAd);
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // For express ads all callbacks are attached before render(), so the SDK's render
            // result reaches onRenderSuccess or onRenderFail.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, i);
                    }
                    AdReporter.reportClick(adRecord);
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, i);
                    }

                    AdReporter.reportExposure(adRecord);
                    AdReporter.reportShow(adRecord);

                    // As with the other sources, the first exposure preloads the next draw ad for
                    // this slot.
                    BiddingAdManager.getInstance().preloadDrawAdWf(adSlot);
                    // ttViewHolder is only built by createNewTtView for feed ads, so the scene-3
                    // fade here runs only when such a holder exists: wait 3000 ms, fade over 1000
                    // ms, then set GONE.
                    if (ttViewHolder != null) {
                        if (ttViewHolder.adInfoContainer != null && scene == 3) {
                            DecelerateInterpolator interpolator = new DecelerateInterpolator();
                            ttViewHolder.adInfoContainer.animate().alpha(0).setStartDelay(3000).setInterpolator(interpolator).setDuration(1000).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, s, i);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, v, v1);
                    }

                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int i, int i1) {
                    if (videoListener != null) {
                        videoListener.onVideoError(i, i1);
                    }
                    // Reports the error with source tag "tt", code 60009 and "what:extra";
                    // adRecord is used without a null check.
                    AdReporter.reportError(adRecord.slotId, "tt", 60009,
                            i + ":" + i1);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdReporter.reportVideoPause(adRecord,
                            (System.currentTimeMillis() - playStartTime));
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long l, long l1) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(l, l1);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adRecord);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }
            });
            // The download listener is attached only for download-type ads, so it can update
            // install-progress UI without running for landing-page ads.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TemplateDownloadListener(this));
            }
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // Inflates the ks container and inserts the SDK's draw view at index 0, so it sits
            // beneath the info overlay from the layout.
            drawView = LayoutInflater.from(AdUnionTool.getAdTool().getContext()).inflate(R.layout.listitem_ks_ad_draw_video, null);
            ksViewHolder = new KSDrawVideoAdViewHolder(drawView);
            ((ViewGroup) drawView).addView(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), 0);
            if (listener != null) {
                // Reports success immediately with the screen width in dp and the height from
                // UIUtils, both taken from the current Activity; the SDK view is rendered by ks
                // itself.
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(drawView, width, height);
            }
            // Shared forwarding and reporting goes through KsDrawInteractionListener; the
            // anonymous wrapper adds only the overlay handling done on show.
            final KsDrawInteractionListener ksListener = new KsDrawInteractionListener(this);
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    ksListener.onAdClicked();
                }

                @Override
                public void onAdShow() {
                    ksListener.onAdShow();
                    try {
                        // The timer label shows only in scene 1 with a known duration; the info
                        // bar is made visible on every show.
                        if (ksViewHolder.ad_container != null) {
                            if (scene == 1) {
                                if (adRecord != null && adRecord.videoDuration > 0) {
                                    ksViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                                } else {
                                    ksViewHolder.ad_video_time.setVisibility(View.GONE);
                                }
                            } else {
                                ksViewHolder.ad_video_time.setVisibility(View.GONE);
                            }
                            ksViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                        }
                        // Scene 3 waits 300 ms, fades the whole ad container over 3000 ms, then
                        // sets GONE; other scenes keep it visible.
                        if (scene == 3) {
                            ksViewHolder.ad_container.animate().alpha(0).setDuration(3000).setStartDelay(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    ksViewHolder.ad_container.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            ksViewHolder.ad_container.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onVideoPlayStart() {
                    ksListener.onVideoPlayStart();
                }

                @Override
                public void onVideoPlayPause() {
                    ksListener.onVideoPlayPause();
                }

                @Override
                public void onVideoPlayResume() {
                    ksListener.onVideoPlayResume();
                }

                @Override
                public void onVideoPlayEnd() {
                    ksListener.onVideoPlayEnd();
                }

                @Override
                public void onVideoPlayError() {
                    ksListener.onVideoPlayError();
                }
            });
        }
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener listener) {
        videoListener = listener;
        // Only adx needs a callback attached here; every other source reads the videoListener
        // field from callbacks registered elsewhere, so for them this can be called before or
        // after setInteractionListener.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
                @Override
                public void onVideoAdStartPlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adRecord);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoError(int code, int extra) {
                    if (videoListener != null) {
                        videoListener.onVideoError(code, extra);
                    }
                    // Reports the error with source tag "adx", code 60009 and "code:extra";
                    // adRecord is used without a null check.
                    AdReporter.reportError(adRecord.slotId, "adx", 60009, code + ":" + extra);
                }
            });
        }
    }

    @Override
    public String source() {
        // Returns the record's source field, which may differ from the tag returned by
        // getSource(); null when no record is set.
        if (adRecord != null) {
            return adRecord.source;
        }
        return null;
    }

    // ------------------------------------ tt --------------------------------------

    private void createTtView() {
        // Scenes 1, 2 and 3 go to the newer layout; other scenes build the legacy layout with a
        // detail card and progress bar, and nothing is built when no feed ad is present.
        if (scene == 1 || scene == 2 || scene == 3) {
            createNewTtView();
            return;
        }
        if (ttFeedAd != null) {
            Context context = AdUnionTool.getAdTool().getContext();
            ttFeedAd.setCanInterruptVideoPlay(true);
            drawView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
            drawViewHolder = new DrawVideoAdViewHolder(drawView);
            drawViewHolder.video_layout.setVisibility(View.VISIBLE);
            final View adView = ttFeedAd.getAdView();
            ttFeedAd.setCanInterruptVideoPlay(true);
            // The head and app icons use the ad's icon URL when present and fall back to the ad's
            // logo bitmap otherwise.
            if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().getImageUrl() != null) {
                Glide.with(context).load(ttFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                Glide.with(context).load(ttFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
            } else {
                drawViewHolder.iv_head_icon.setImageBitmap(ttFeedAd.getAdLogo());
                drawViewHolder.iv_app_icon.setImageBitmap(ttFeedAd.getAdLogo());
            }
            if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                Glide.with(context).load(ttFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
            }
            drawViewHolder.user_nick_name.setText(ttFeedAd.getTitle());
            drawViewHolder.tv_app_name.setText(ttFeedAd.getTitle());
            drawViewHolder.tv_desc.setText(ttFeedAd.getDescription());
            drawViewHolder.tv_app_desc.setText(ttFeedAd.getDescription());
            Drawable logoDrawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
            // The logo's size is set in pixels from dp: on a density of 2.75, 28 dp becomes 77 px
            // and 16 dp becomes 44 px.
            logoDrawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
            ImageSpan imageSpan = new ImageSpan(logoDrawable);
            // The image span covers indices 1 to 3, the letters "ad", so they are drawn as the
            // logo and the leading space separates it from the description.
            SpannableString spannable = new SpannableString(" ad");
            spannable.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            drawViewHolder.tv_desc.append(spannable);
            drawViewHolder.video_layout.removeAllViews();
            drawViewHolder.video_layout.addView(adView);
            //获取视频总时长
            int videoLength = (int) (1000 * ttFeedAd.getVideoDuration());
            // The progress bar's maximum is the duration converted from seconds to ms, matching
            // the ms values that onProgressUpdate passes to setProgress.
            drawViewHolder.pb_ad.setMax(videoLength);
            drawViewHolder.iv_close.setOnClickListener(new CardCloseClickListener(this));
            drawViewHolder.tv_video_ad_action.setSelected(true);
            // When the SDK button text equals the view_detail string, " >" is appended to both
            // buttons; otherwise the text is used as given.
            if (context.getResources().getString(R.string.view_detail).equals(ttFeedAd.getButtonText())) {
                drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
                drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
            } else {
                drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText());
                drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText());
            }
            // The container and both action buttons are registered as click views, and the
            // creative list stays empty, so every tap goes through onAdClicked.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(drawViewHolder.layout_container_ad);
            List<View> creativeViewList = new ArrayList<>();
            clickViewList.add(drawViewHolder.btn_video_ad_action);
            clickViewList.add(drawViewHolder.tv_video_ad_action);
            ttFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, ad.getInteractionType());
                    }
                    AdReporter.reportClick(adRecord);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {

                }

                // Render success is reported again on exposure with the SDK view and zero sizes,
                // after the earlier report from setInteractionListener.
                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(ad.getAdView(), ad.getInteractionType());
                        interactionListener.onRenderSuccess(ad.getAdView(), 0, 0);
                    }
                    AdReporter.reportExposure(adRecord);
                    AdReporter.reportShow(adRecord);
                    BiddingAdManager.getInstance().preloadDrawAdWf(adSlot);
                }
            });
            ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int code, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(code, extraCode);
                    }
                    AdReporter.reportError(adRecord.slotId, "tt", 60009,
                            code + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    AdReporter.reportVideoPause(adRecord,
                            (System.currentTimeMillis() - playStartTime));
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                    // Moves the local progress bar as well, reading drawViewHolder, which is set
                    // before this listener is registered.
                    drawViewHolder.pb_ad.setProgress((int) current);
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    AdReporter.reportVideoComplete(adRecord);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }
            });
            // Download progress UI is wired only for download-type ads.
            if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttFeedAd.setDownloadListener(new SelfRenderDownloadListener(this));
            }
        }

    }

    /**
     * Builds the newer tt layout used by scenes 1, 2 and 3; click and video events go through
     * DrawNativeAdListener and DrawVideoAdListener, which receive this wrapper.
     */
    private void createNewTtView() {
        if (ttFeedAd != null) {
            Context context = AdUnionTool.getAdTool().getContext();
            ttFeedAd.setCanInterruptVideoPlay(true);
            drawView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
            ttViewHolder = new TTDrawVideoAdViewHolder(drawView);
            // Scene 3 starts with the info bar hidden; other scenes show it straight away.
            if (scene == 3) {
                ttViewHolder.adInfoContainer.setVisibility(View.GONE);
            } else {
                ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
            }

            ttViewHolder.video_layout.setVisibility(View.VISIBLE);
            final View adView = ttFeedAd.getAdView();
            ttFeedAd.setCanInterruptVideoPlay(true);
            if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                Glide.with(context).load(ttFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
            }
            ttViewHolder.ad_title.setText(ttFeedAd.getTitle());
            // The label depends on the interaction type: the download string for download-type
            // ads, the landing string otherwise.
            ttViewHolder.ad_action.setText(ttFeedAd.getInteractionType()
                    == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ?
                    R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
            if (scene == 1) {
                if (adRecord != null && adRecord.videoDuration > 0) {
                    ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                ttViewHolder.ad_video_time.setVisibility(View.GONE);
                ttViewHolder.tv_ad_desc.setText(ttFeedAd.getTitle());
            }
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(ttViewHolder.layout_container_ad);
            List<View> creativeViewList = new ArrayList<>();
            // Download-type ads route title taps through TitleClickListener rather than the SDK,
            // while the action bar stays a creative view in both cases.
            if (ttFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {// 非应用下载
                clickViewList.add(ttViewHolder.layoutTitle);
            } else {// 应用下载 单独处理，弹窗提示下载提示
                ttViewHolder.layoutTitle.setOnClickListener(new TitleClickListener(this, context, ttFeedAd));
            }
            creativeViewList.add(ttViewHolder.layoutAction);
            ttFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new DrawNativeAdListener(this));
            ttFeedAd.setVideoAdListener(new DrawVideoAdListener(this));
            if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttFeedAd.setDownloadListener(new SelfRenderDownloadListener(this));
            }
            // The SDK's video view is added last, after all interaction registration, replacing
            // anything left in video_layout.
            ttViewHolder.video_layout.removeAllViews();
            ttViewHolder.video_layout.addView(adView);
        }

    }

    /**
     * 展示时处理广告信息栏：场景3渐隐，其余滑入
     */
    void showAdContainer(final RelativeLayout adInfoContainer) {
        // A null container is ignored, and any error while animating is swallowed so showing the
        // ad never fails on it.
        if (adInfoContainer == null) {
            return;
        }
        try {
            // Scene 3: wait 300 ms, fade to transparent over 3000 ms, then set GONE so the hidden
            // bar stops taking touches.
            if (scene == 3) {
                adInfoContainer.animate().alpha(0).setDuration(3000).setStartDelay(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        adInfoContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                // Other scenes run the slide-in straight away on the calling thread rather than
                // posting it.
                new SlideInRunnable(this, adInfoContainer).run();
            }
        } catch (Exception e) {

        }
    }

    /**
     * dp值转换为px值
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private static int dpToPx(Context context, float dpValue) {
        // Scales by display density and rounds to the nearest pixel by adding 0.5 before
        // truncation: 28 dp at density 2.75 gives 77.0 + 0.5 = 77.5, truncated to 77.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
