package com.lannevel.adx.sdk;

import android.view.View;

/**
 * The adx splash ad, made from one adx bid.
 */
public interface LiquidSplashAd {

  View getView();

  void setInteractionListener(InteractionListener listener);

  interface InteractionListener {
    void onAdClick(View view);

    void onAdShow(View view);

    void onAdSkip();

    void onAdTimeOver();
  }
}
