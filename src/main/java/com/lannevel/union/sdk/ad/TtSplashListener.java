/*
 * Bridges TT splash callbacks to AdReporter and the union listener through the wrapper's AdRecord.
 * SplashAdWrapper.render installs a new instance on each render, fixing the listener in use at
 * that moment.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Reports to AdReporter before forwarding, so click, show and close are reported even when no
 * listener is set.
 */
final class TtSplashListener implements CSJSplashAd.SplashAdListener
{
    final SplashAdWrapper wrapper;
    final UnionSplashAd.InteractionListener interactionListener;

    TtSplashListener(SplashAdWrapper wrapper, UnionSplashAd.InteractionListener listener)
    {
        this.wrapper = wrapper;
        this.interactionListener = listener;
    }

    @Override
    public final void onSplashAdClick(CSJSplashAd ad)
    {
        AdReporter.reportClick(wrapper.adRecord);
        if (interactionListener != null)
        {
            // The TT splash view is passed on as the clicked view.
            interactionListener.onAdClick(ad.getSplashView());
        }
    }

    @Override
    public final void onSplashAdClose(CSJSplashAd ad, int i)
    {
        // Every close is reported and passed on as a skip, whatever the int argument says; this
        // path never calls onAdTimeOver.
        AdReporter.reportClose(wrapper.adRecord);
        if (interactionListener != null)
        {
            interactionListener.onAdSkip();
        }
    }

    @Override
    public final void onSplashAdShow(CSJSplashAd ad)
    {
        // 上报广告展现次数
        AdReporter.reportShow(wrapper.adRecord);
        if (interactionListener != null)
        {
            interactionListener.onAdShow(ad.getSplashView());
        }
    }
}
