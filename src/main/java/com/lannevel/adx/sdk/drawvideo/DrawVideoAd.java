/*
 * Wraps one bid as a vertical video ad. The getters read the bid's first native asset. `render()`
 * inflates the layout once, connects the player's state callbacks to tracking, to the
 * detail-overlay animation and to the caller's video callbacks, then binds the texts and click
 * handlers. Set listeners before calling `render()`, because `onRenderSuccess` is only delivered
 * if an interaction listener is already present. `destroy()` drops the bid, view, holder, animator
 * and listeners, after which the getters guarded by a bid null check return empty defaults.
 */
package com.lannevel.adx.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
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

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdHelper;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

public final class DrawVideoAd implements LiquidDrawVideoAd {
  /**
   * This is the intro animation of the detail content. It is rebuilt on every `onPrepared` and
   * cancelled there and in `destroy()`.
   */
  private Animator detailAnimator;
  private View adView;
  private AdItem.Bid bid;
  private LiquidDrawVideoAd.InteractionListener interactionListener;
  private LiquidAdDownloadListener downloadListener;
  private LiquidDrawVideoAd.VideoCallbackListener videoCallback;
  /**
   * This field is package-visible so `DetailAnimationListener` can reach the panel and buttons. It
   * is null before `render()` and after `destroy()`.
   */
  DrawVideoHolder videoHolder;
  private boolean canInterruptVideoPlay;

  /**
   * Set on `onShow`. `onExposure` reports the milliseconds elapsed since then, e.g. shown at 1000
   * and exposed at 4500 gives 3500, and then resets it to 0.
   */
  private long lastShowTime = 0L;

  public DrawVideoAd(AdItem.Bid bid) {
    this.bid = bid;
  }

  public final String getId() {
    if (bid != null && AdHelper.hasNativeAssets(bid)) {
      return String.valueOf(bid.getAdmnative().getAdId());
    } else {
      return "";
    }
  }

  public final int getType() {
    if (bid != null && AdHelper.hasNativeAssets(bid)) {
      return bid.getAction();
    } else {
      return 0;
    }
  }

  /**
   * Detaches the view from any current parent so the caller can add it to a new container, since
   * Android refuses to add a view that already has a parent. It returns null before `render()`.
   */
  public final View getView() {
    if (adView != null) {
      if (adView.getParent() != null) {
        ((ViewGroup)adView.getParent()).removeView(adView);
      }
    }
    return adView;
  }

  /**
   * Action codes map to labels as follows: 3, 4 and 5 give "download now", 9 gives "add now", 10
   * and 12 give "follow now", and 11 gives "chat now". Any other code, or a bid without native
   * assets, gives "view now".
   */
  public final String getActiveText() {
    if (bid != null && AdHelper.hasNativeAssets(bid)) {
      int action = bid.getAction();
      if (action != 3 && action != 4 && action != 5) {
        if (action == 9) {
          return "立即添加 >";
        } else if (action != 10 && action != 12) {
          if (action == 11) {
            return "直接开聊 >";
          } else {
            return "立即查看 >";
          }
        } else {
          return "立即关注 >";
        }
      } else {
        return "立即下载 >";
      }
    } else {
      return "立即查看 >";
    }
  }

  /**
   * The work is posted to the main looper so callers on any thread can use this.
   * `Jzvd.releaseAllVideos()` stops other Jzvd players before this one starts. The holder check
   * skips the start if `render()` never ran or `destroy()` ran before the post executed.
   */
  public final void startVideo() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public final void run() {
        if (videoHolder != null) {
          Jzvd.releaseAllVideos();
          videoHolder.player.startVideo();
        }
      }
    });
  }

  /**
   * In debug mode the ad system is appended, so title "Foo" with system "X" shows "Foo(X)". Like
   * the other asset getters, this only reads asset index 0.
   */
  public final String getTitle() {
    return bid != null && AdHelper.hasNativeAssets(bid)
        ? (AdTool.getAdTool().isDebug()
            ? bid.getAdmnative()
                .getAssets()
                .get(0).getTitle()
                + "(" + bid.getAdSystem() + ")"
            : bid.getAdmnative()
                .getAssets()
                .get(0).getTitle())
        : "";
  }

  public final String getDescription() {
    return bid != null && AdHelper.hasNativeAssets(bid)
        ? bid.getAdmnative()
            .getAssets()
            .get(0).getData()
        : "";
  }

  public final double getDuration() {
    return bid != null && AdHelper.hasNativeAssets(bid)
        ? bid.getAdmnative()
            .getAssets()
            .get(0).getDuration()
        : 0D;
  }

  public final String getIconUrl() {
    return bid != null && AdHelper.hasNativeAssets(bid)
        ? bid.getAdmnative()
            .getAssets()
            .get(0).getLogoUrl()
        : "";
  }

  public final String getVideoUrl() {
    return bid != null && AdHelper.hasNativeAssets(bid)
        ? bid.getAdmnative()
            .getAssets()
            .get(0).getVideoUrl()
        : "";
  }

  public final String getPayload() {
    return AdHelper.isValidBid(bid) ? bid.getAdSystem()
        : null;
  }

  public final String getUuid() {
    return AdHelper.isValidBid(bid) ? bid.getUuid()
        : null;
  }

  public final String getExtraInfo() {
    return AdHelper.isValidBid(bid) ? bid.getExtraInfo()
        : null;
  }

  /**
   * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 28 dp at density
   * 2.625 is 73.5, which becomes 74 rather than being truncated to 73.
   */
  private static int dpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int)(dp * density + 0.5F);
  }

  public final void render() {
    // Only the first call builds the view; later calls do nothing, so texts and listeners are
    // bound once.
    if (adView == null) {
      adView = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
      videoHolder = new DrawVideoHolder(adView);
      Log.d("LAD_UAD", "生成Draw视频流广告控件 video_url = " + getVideoUrl());
      videoHolder.player.setVisibility(View.VISIBLE);
      // This is a static field, so it changes the orientation for every `DrawVideoPlayer`, not
      // only this one.
      DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      videoHolder.player.setVideoUrl(getVideoUrl());
      videoHolder.player.setVideoStateListener(new DrawVideoPlayer.VideoStateListener() {
        @Override
        public final void onPrepared() {
          Log.d("LAD_UAD", "Draw视频流广告准备播放");
          // Reset the detail overlay and replay its intro animation
          if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
          }
          videoHolder.endView.setVisibility(View.GONE);
          videoHolder.detailPanel.setVisibility(View.GONE);
          // -1000 parks the panel off-screen to the left. `DetailAnimationListener` slides it to
          // 0, and the close button slides it back here.
          videoHolder.detailPanel.setTranslationX(-1000f);
          videoHolder.detailContent.setTranslationX(0f);
          // The button is hidden and deselected so that the 3 s and 5 s reveal in
          // `DetailAnimationListener` replays on every preparation.
          videoHolder.actionButton.setVisibility(View.GONE);
          videoHolder.actionButton.setSelected(false);
          videoHolder.detailContent.setVisibility(View.VISIBLE);
          detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
          detailAnimator.setTarget(videoHolder.detailContent);
          detailAnimator.addListener(new DetailAnimationListener(DrawVideoAd.this));
          detailAnimator.start();
        }

        @Override
        public final void onStart() {
          Log.d("LAD_UAD", "Draw视频流广告开始播放");
          if (videoCallback != null) {
            videoCallback.onVideoAdStartPlay();
          }
        }

        @Override
        public final void onComplete() {
          Log.d("LAD_UAD", "Draw视频流广告完成播放");
          LiquidAdTracker.complete(bid);
          // Shows the end view, which holds the replay button. `onPrepared` and `onShow` hide it
          // again.
          videoHolder.endView.setVisibility(View.VISIBLE);
          if (videoCallback != null) {
            videoCallback.onVideoAdComplete();
          }
        }

        @Override
        public final void onError() {
          Log.d("LAD_UAD", "Draw视频流广告播放错误");
          if (videoCallback != null) {
            videoCallback.onVideoError(60009, -1);
          }
        }

        @Override
        public final void onShow() {
          // Starts the time window that `onExposure` measures.
          lastShowTime = System.currentTimeMillis();
          if (videoHolder != null) {
            videoHolder.endView.setVisibility(View.GONE);
            videoHolder.detailPanel.setVisibility(View.GONE);
          }
          if (bid != null) {
            // Show and impression are tracked together, once per `onShow`, and only while a bid is
            // still held.
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
          }
        }

        @Override
        public final void onExposure() {
          LiquidAdTracker.exposure(bid, System.currentTimeMillis() - lastShowTime);
          lastShowTime = 0L;
        }
      });
      // Without an icon URL, both icon views are hidden rather than left blank.
      if (!TextUtils.isEmpty(getIconUrl())) {
        Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(videoHolder.iconImage);
        Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(videoHolder.iconImageBottom);
      } else {
        videoHolder.iconImage.setVisibility(View.GONE);
        videoHolder.iconImageBottom.setVisibility(View.GONE);
      }
      videoHolder.titleText.setText(this.getTitle());
      videoHolder.descText.setText(this.getDescription());
      videoHolder.actionButton.setText(this.getActiveText());
      videoHolder.bottomTitleText.setText(this.getTitle());
      videoHolder.bottomDescText.setText(this.getDescription());
      videoHolder.bottomActionButton.setText(this.getActiveText());

      // Appends the logo inline after the description. The span covers characters 1 to 3 of " ad",
      // so those two letters are drawn as a 28×16 dp image, and the leading space separates the
      // image from the text.
      Drawable  logoDrawable = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
      logoDrawable.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28), dpToPx(AdTool.getAdTool().getContext(), 16));
      ImageSpan span = new ImageSpan(logoDrawable);
      SpannableString spannableString = new SpannableString(" ad");
      spannableString.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      videoHolder.descText.append(spannableString);

      videoHolder.actionButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          // The click is handed to `AdHelper` before the listener is told. This overlay button
          // passes 0 and the bottom button passes 1. `getType()` reports the bid's action code.
          AdHelper.handleAdClick(videoHolder.actionButton, bid, 0, downloadListener);
          if (interactionListener != null) {
            interactionListener.onAdClicked(view, getType());
          }
        }
      });
      videoHolder.replayButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          // Goes through the main-thread post in `startVideo()`, which also releases any other
          // Jzvd player.
          startVideo();
        }
      });
      videoHolder.bottomActionButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View view) {
          AdHelper.handleAdClick(videoHolder.bottomActionButton, bid, 1, downloadListener);
          if (interactionListener != null) {
            interactionListener.onAdClicked(view, getType());
          }
        }
      });
      // The bottom button is selected from the start, while the overlay button only becomes
      // selected after 5 s.
      videoHolder.bottomActionButton.setSelected(true);
      videoHolder.closeDetailButton.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View v) {
          // Slide the detail panel out, then bring the detail content back in
          videoHolder.detailPanel
              .animate()
              .translationX(-1000f)
              .setDuration(300)
              .setListener(new Animator.AnimatorListener() {
                public final void onAnimationStart(Animator animation) {

                }

                public final void onAnimationEnd(Animator animation) {
                  // A `ViewPropertyAnimator` listener stays attached for later `animate()` calls
                  // and also fires when an animation is interrupted. This check limits the content
                  // slide-back to a panel that actually reached -1000, so it does not run after
                  // `DetailAnimationListener` slides the panel to 0.
                  if (videoHolder.detailPanel.getTranslationX() == -1000f) {
                    videoHolder.detailContent.animate().translationX(0f).setDuration(300).start();
                  }
                }

                public final void onAnimationCancel(Animator animation) {

                }

                public final void onAnimationRepeat(Animator animation) {

                }
              })
              .start();
        }
      });
      if (interactionListener != null) {
        // The size is read right after inflation, before any layout pass, so width and height are
        // normally 0 here.
        interactionListener.onRenderSuccess(adView, adView.getWidth(), adView.getHeight());
      }
    }
  }

  public final void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
    this.interactionListener = listener;
  }

  public final void setDownloadListener(LiquidAdDownloadListener listener) {
    this.downloadListener = listener;
  }

  public final void setVideoCallbackListener(LiquidDrawVideoAd.VideoCallbackListener listener) {
    this.videoCallback = listener;
  }

  public final void setCanInterruptVideoPlay(boolean canInterrupt) {
    this.canInterruptVideoPlay = canInterrupt;
  }

  public final void destroy() {
    bid = null;
    adView = null;
    videoHolder = null;
    if (detailAnimator != null) {
      // Listeners are removed before `cancel()` because cancelling fires `onAnimationEnd`.
      // `DetailAnimationListener` would then reach through the holder that was just set to null.
      detailAnimator.removeAllListeners();
      detailAnimator.cancel();
      detailAnimator = null;
    }
    interactionListener = null;
    downloadListener = null;
    videoCallback = null;
  }
}
