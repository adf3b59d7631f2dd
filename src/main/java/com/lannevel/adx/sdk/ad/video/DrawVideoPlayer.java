/*
 * Plays one ad video through the Jzvd player and passes its state changes to one
 * VideoStateListener: preparing, playing, auto-complete and error become onPrepared, onStart,
 * onComplete and onError. When scanForActivity finds an Activity behind the context, startVideo,
 * onCompletion and reset run the library's own code. Otherwise each of them runs a shorter
 * sequence built from the library's protected steps. The shown flag pairs window attach with
 * window detach, so each attach reports onShow once and the detach after it reports onExposure
 * once.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The adx draw ad's video player: plays one url and tells its listener the playback states, when
 * it comes on screen, attached to a window (show), and when it leaves it again (exposure). Inflated on
 * the application context, it starts, ends and resets a video as the player does, without the
 * activity's keep-screen-on window flag.
 */
public class DrawVideoPlayer extends JzvdStd {
  /**
   * Optional: every callback checks it for null, so it can be set at any time, even after playback
   * has started.
   */
  private VideoStateListener videoStateListener;
  /**
   * True from the attach that reported onShow until the detach that reports onExposure.
   */
  private boolean shown;

  public DrawVideoPlayer(Context context) {
    super(context);
  }

  public DrawVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setVideoUrl(String url) {
    setUp(url, "");
  }

  public void setVideoStateListener(VideoStateListener listener) {
    this.videoStateListener = listener;
  }

  @Override
  public void startVideo() {
    // scanForActivity walks the context chain looking for an Activity; when it finds one, the
    // stock code path runs.
    if (JZUtils.scanForActivity(getContext()) != null) {
      super.startVideo();
      return;
    }
    // Without an activity, this path registers this player as the current one and builds the media
    // engine by reflection from mediaInterfaceClass, using its constructor that takes a Jzvd.
    Jzvd.setCurrentJzvd(this);
    try {
      mediaInterface = (JZMediaInterface) mediaInterfaceClass.getConstructor(Jzvd.class).newInstance(this);
    } catch (Exception e) {
      // Any reflection failure becomes a player error, which the listener receives as onError, and
      // nothing else is started.
      onStateError();
      return;
    }
    addTextureView();
    // The preparing state also calls onPrepared, through the override below.
    onStatePreparing();
  }

  @Override
  public void onCompletion() {
    if (JZUtils.scanForActivity(getContext()) != null) {
      super.onCompletion();
      return;
    }
    // Stops both timers, moves to the auto-complete state (which fires onComplete) and then
    // releases the engine that startVideo created.
    cancelProgressTimer();
    cancelDismissControlViewTimer();
    onStateAutoComplete();
    mediaInterface.release();
  }

  @Override
  public void reset() {
    if (JZUtils.scanForActivity(getContext()) != null) {
      super.reset();
      return;
    }
    cancelProgressTimer();
    cancelDismissControlViewTimer();
    onStateNormal();
    // Removing the texture views takes the video surface out of the layout.
    textureViewContainer.removeAllViews();
    ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE))
        .abandonAudioFocus(onAudioFocusChangeListener);
    // mediaInterface is still null when no video was ever started, hence the check.
    if (mediaInterface != null) {
      mediaInterface.release();
    }
  }

  @Override
  public void onStatePreparing() {
    // Each state override calls the library first, so the player's own UI is updated before the
    // listener runs.
    super.onStatePreparing();
    if (videoStateListener != null) {
      videoStateListener.onPrepared();
    }
  }

  @Override
  public void onStatePlaying() {
    super.onStatePlaying();
    if (videoStateListener != null) {
      videoStateListener.onStart();
    }
  }

  @Override
  public void onStateAutoComplete() {
    super.onStateAutoComplete();
    if (videoStateListener != null) {
      videoStateListener.onComplete();
    }
  }

  @Override
  public void onStateError() {
    super.onStateError();
    if (videoStateListener != null) {
      videoStateListener.onError();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only the first attach after a detach reports onShow; further attaches without a detach in
    // between report nothing.
    if (!shown) {
      shown = true;
      if (videoStateListener != null) {
        videoStateListener.onShow();
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // onExposure fires only after an onShow, so the two callbacks always come in pairs.
    if (shown) {
      shown = false;
      if (videoStateListener != null) {
        videoStateListener.onExposure();
      }
    }
  }

  public interface VideoStateListener {
    void onPrepared();

    void onStart();

    void onComplete();

    void onError();

    void onShow();

    void onExposure();
  }
}
