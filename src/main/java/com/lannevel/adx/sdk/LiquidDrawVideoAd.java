/*
 * Sets out the host's contract with a draw video ad. The host takes its view, calls render and
 * startVideo, and reads the id, title and duration. Click, show and render results come back
 * through InteractionListener, playback results come through VideoCallbackListener, and destroy
 * ends the ad.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * The adx draw (full-screen vertical video) ad, made from one adx bid.
 */
public interface LiquidDrawVideoAd {

  View getView();

  String getId();

  String getTitle();

  double getDuration();

  void render();

  void startVideo();

  void destroy();

  void setInteractionListener(InteractionListener listener);

  void setVideoCallbackListener(VideoCallbackListener listener);

  interface InteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderSuccess(View view, float width, float height);

    void onRenderFail(View view, String msg, int code);
  }

  interface VideoCallbackListener {
    void onVideoAdStartPlay();

    void onVideoAdComplete();

    void onVideoError(int code, int extra);
  }
}
