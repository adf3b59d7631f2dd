/*
 * Holds one splash ad from one of several ad networks behind UnionSplashAd and puts it into a
 * caller's container. The platform string chosen at construction decides which render branch runs.
 * The TT, KS and ADX constructors take the ad directly, while with the String constructor the
 * Baidu, GDT or vivo ad must be supplied through its setter before render. The AdRecord supplies
 * cpm, wfSort, source and the validity window, and is passed to AdReporter for render, show and
 * click. Set the listener before render, because the TT and ADX adapters copy it when render runs.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

public final class SplashAdWrapper implements UnionSplashAd
{
    private static AtomicInteger adCounter = new AtomicInteger(0);
    private static AtomicInteger renderCounter = new AtomicInteger(0);

    private SplashAd bdSplashAd;
    private LiquidSplashAd adxSplashAd;
    private View vivoSplashView;
    private CSJSplashAd ttSplashAd;
    private SplashAD gdtSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private UnifiedVivoSplashAd vivoSplashAd;
    private UnionSplashAd.InteractionListener interactionListener;
    /**
     * Set by every constructor; both getCacheTime and isValid measure age from here.
     */
    private long createTime = 0L;
    private String platform;

    /**
     * Package-private so TtSplashListener and TtDownloadListener can read it through the wrapper
     * for reporting and install. It may be null after the String constructor until setAdInfo is
     * called.
     */
    AdRecord adRecord;

    public SplashAdWrapper(CSJSplashAd splashAd, AdRecord record)
    {
        this.createTime = System.currentTimeMillis();
        this.platform = "tt";
        this.ttSplashAd = splashAd;
        this.adRecord = record;
    }

    public SplashAdWrapper(KsSplashScreenAd splashAd, AdRecord record)
    {
        this.createTime = System.currentTimeMillis();
        this.platform = "ks";
        this.ksSplashAd = splashAd;
        this.adRecord = record;
    }

    public SplashAdWrapper(LiquidSplashAd splashAd, AdRecord record)
    {
        this.createTime = System.currentTimeMillis();
        this.platform = "adx";
        this.adxSplashAd = splashAd;
        this.adRecord = record;
    }

    /**
     * No ad object is stored here, so render returns false until the setter matching the platform
     * supplies one. For example, "gdt" needs setSplashAd and "vv" needs setVivoSplashAdView.
     */
    public SplashAdWrapper(String platform)
    {
        this.createTime = System.currentTimeMillis();
        this.adRecord = null;
        this.platform = platform;
    }

    @Override
    public final AdRecord getAdInfo()
    {
        return this.adRecord;
    }

    @Override
    public final SplashAd getBdSplashAd()
    {
        return this.bdSplashAd;
    }

    @Override
    public final String getCacheTime()
    {
        // Whole seconds since construction, truncated: an age of 59,999 ms gives "59".
        return "" + (System.currentTimeMillis() - this.createTime) / 1000L;
    }

    @Override
    public final String getCpm()
    {
        if (this.adRecord != null)
        {
            return this.adRecord.cpm;
        }

        // No record means no price, reported as the string "0".
        return "0";
    }

    @Override
    public final InteractionListener getInteractionListener()
    {
        return this.interactionListener;
    }

    @Override
    public final KsSplashScreenAd getKsSplashAd()
    {
        return this.ksSplashAd;
    }

    @Override
    public final SplashAD getSplashAD()
    {
        return this.gdtSplashAd;
    }

    @Override
    public final CSJSplashAd getTTSplashAd()
    {
        return this.ttSplashAd;
    }

    @Override
    public final UnifiedVivoSplashAd getVivoSplashAd()
    {
        return this.vivoSplashAd;
    }

    @Override
    public final View getVivoSplashView()
    {
        return this.vivoSplashView;
    }

    @Override
    public final String getWfSort()
    {
        return this.adRecord == null ? "" : this.adRecord.wfSort;
    }

    @Override
    public final boolean isValid()
    {
        // With no record, or a validTime of zero or less, the window is 600,000 ms. With validTime
        // 30,000 the ad is valid for just under 30 s, since the check below is strictly less-than.
        long validTime = adRecord == null || this.adRecord.validTime <= 0 ? 600_000L : this.adRecord.validTime;
        BLogger.d("UAD_LOG", "isValid time= " + validTime);
        return System.currentTimeMillis() - this.createTime < validTime;
    }

    @Override
    public final boolean render(ViewGroup container)
    {
        // A null container fails before anything is reported.
        if (container == null)
        {
            return false;
        }

        // adx
        if ("adx".equalsIgnoreCase(this.platform) && adxSplashAd != null)
        {
            // Unlike the other branches, ADX reports no render here; the listener in use at this
            // moment is copied into the adapter.
            InteractionListener listener = this.interactionListener;
            if (this.adxSplashAd != null)
            {
                this.adxSplashAd.setInteractionListener(new AdxInteractionAdapter(this, listener));
            }

            // Clearing first leaves the container with only the ad view. The GDT and Baidu
            // branches instead pass the container to their SDK without clearing it here.
            container.removeAllViews();
            container.addView(adxSplashAd.getView());
            return true;
        }

        // tt
        if ("tt".equalsIgnoreCase(this.platform) && this.ttSplashAd != null)
        {
            // 上报广告渲染次数
            AdReporter.reportRender(adRecord);

            CSJSplashAd tt = this.ttSplashAd;
            InteractionListener listener = this.interactionListener;
            if (tt != null)
            {
                // A fresh TtSplashListener is installed on each render, so the listener passed to
                // it is the one set at this call.
                tt.setSplashAdListener(new TtSplashListener(this, listener));
                // Only a download ad gets a download listener. A new one is made on each
                // render, so its once-only flags start over each time.
                if (tt.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
                {
                    tt.setDownloadListener(new TtDownloadListener(this));
                }
            }

            container.removeAllViews();
            View splashView = this.ttSplashAd.getSplashView();
            container.addView(splashView);
            return true;
        }

        // vivo
        if ("vv".equalsIgnoreCase(this.platform) && vivoSplashView != null)
        {
            // 上报广告渲染次数
            AdReporter.reportRender(adRecord);

            container.removeAllViews();
            container.addView(vivoSplashView);
            return true;
        }

        // gdt
        if ("gdt".equalsIgnoreCase(this.platform) && this.gdtSplashAd != null)
        {
            // 上报广告渲染次数
            AdReporter.reportRender(adRecord);

            // GdtAdLoader puts the GDT ad into the container; no view is added directly here.
            GdtAdLoader.showSplash(container, gdtSplashAd);
            return true;
        }

        // baidu
        if ("ssp".equalsIgnoreCase(this.platform) && bdSplashAd != null)
        {
            //上报广告渲染次数
            AdReporter.reportRender(adRecord);

            // The Baidu SDK shows the ad into the container itself.
            bdSplashAd.show(container);
            return true;
        }

        // ks
        if ("ks".equalsIgnoreCase(this.platform) && this.ksSplashAd != null)
        {
            // 上报广告渲染次数
            AdReporter.reportRender(adRecord);

            container.removeAllViews();
            // The view is built for the activity that UnionActivityUtils reports as current. The
            // anonymous listener reads the wrapper's interactionListener field at each callback,
            // so a later setInteractionListener still reaches KS events.
            View splashView = ksSplashAd.getView(
                    UnionActivityUtils.getInstance().getCurrentActivity(),
                    new KsSplashScreenAd.SplashScreenAdInteractionListener()
                    {
                        @Override
                        public void onAdClicked()
                        {
                            // The KS callback gives no view, so onAdClick receives null.
                            AdReporter.reportClick(adRecord);

                            if (interactionListener != null) {
                                interactionListener.onAdClick(null);
                            }
                        }

                        @Override
                        public void onAdShowStart()
                        {
                            // 上报广告展现次数
                            AdReporter.reportShow(adRecord);

                            if (interactionListener != null) {
                                interactionListener.onAdShow(null);
                            }
                        }

                        @Override
                        public void onAdShowEnd()
                        {
                            if (interactionListener != null) {
                                // A normal end of display is passed on as time-over.
                                interactionListener.onAdTimeOver();
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow(){}

                        @Override
                        public void onDownloadTipsDialogDismiss(){}

                        @Override
                        public void onDownloadTipsDialogCancel(){}

                        @Override
                        public void onSkippedAd()
                        {
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdShowError(int code, String extra)
                        {
                            // A show error is passed on as a skip, and its code and extra text are
                            // dropped, so callers cannot tell it apart from a user skip.
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }
                    });

            // Makes the KS view fill the container in both directions.
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                  ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(splashView);
            return true;
        }
        // Reached for an unknown platform or when that platform's ad object is null. Matching is
        // case-insensitive, so "TT" also selects the TT branch.
        return false;
    }

    @Override
    public final void setAdInfo(AdRecord adInfo)
    {
        this.adRecord = adInfo;
    }

    @Override
    public final void setBdSplashAd(SplashAd bdSplashAd)
    {
        this.bdSplashAd = bdSplashAd;
    }

    @Override
    public final void setInteractionListener(UnionSplashAd.InteractionListener listener)
    {
        // Affects later renders and KS callbacks only; TT and ADX adapters made by earlier renders
        // keep the listener they were given.
        this.interactionListener = listener;
    }

    @Override
    public final void setSplashAd(SplashAD gdtSplashAd)
    {
        this.gdtSplashAd = gdtSplashAd;
    }

    @Override
    public final void setVivoSplashAd(UnifiedVivoSplashAd vivoSplashAd)
    {
        this.vivoSplashAd = vivoSplashAd;
    }

    @Override
    public final void setVivoSplashAdView(View vivoSplashView)
    {
        this.vivoSplashView = vivoSplashView;
    }

    @Override
    public final String source()
    {
        // Null when no record is set.
        return this.adRecord != null ? this.adRecord.source : null;
    }
}
