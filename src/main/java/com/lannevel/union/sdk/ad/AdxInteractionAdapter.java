/*
 * Forwards the ADX splash ad's click, show, skip and time-over callbacks unchanged to the union
 * listener, doing nothing for each when that listener is null. SplashAdWrapper.render makes one
 * per render, and nothing is reported to AdReporter on this path.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

final class AdxInteractionAdapter implements LiquidSplashAd.InteractionListener
{
    final SplashAdWrapper wrapper;
    final UnionSplashAd.InteractionListener interactionListener;

    /**
     * The listener is fixed here, so a later setInteractionListener on the wrapper does not reach
     * an adapter that is already installed.
     */
    AdxInteractionAdapter(SplashAdWrapper wrapper, UnionSplashAd.InteractionListener listener)
    {
        this.wrapper = wrapper;
        this.interactionListener = listener;
    }

    @Override
    public final void onAdClick(View view)
    {
        if (interactionListener != null)
        {
            interactionListener.onAdClick(view);
        }
    }

    @Override
    public final void onAdShow(View view)
    {
        if (interactionListener != null)
        {
            interactionListener.onAdShow(view);
        }
    }

    @Override
    public final void onAdSkip()
    {
        if (interactionListener != null)
        {
            interactionListener.onAdSkip();
        }
    }

    @Override
    public final void onAdTimeOver()
    {
        if (interactionListener != null)
        {
            interactionListener.onAdTimeOver();
        }
    }
}
