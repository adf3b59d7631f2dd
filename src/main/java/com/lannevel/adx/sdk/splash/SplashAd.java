/*
 * Builds a full-screen splash view from one adx bid and runs its lifecycle on the main thread.
 * getView builds the layout only on its first call and caches it in adView, so later calls return
 * the same view and its listeners are registered once. Attaching the view to a window records the
 * start time, fires show and impress tracking, notifies onAdShow and schedules timeOver after
 * SHOW_TIME. Detaching cancels the timer and reports exposure with the visible duration. The
 * finished flag is shared by the timer and the skip button, so at most one of onAdTimeOver and
 * onAdSkip is delivered.
 */
package com.lannevel.adx.sdk.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.AdHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * 开屏广告：由一个adx出价生成。视图挂上窗口即展示（上报show/impress），五秒后结束，可跳过；点击按出价打开落地页。
 */
public final class SplashAd implements LiquidSplashAd {
  /**
   * Display time in milliseconds, counted from the moment the view is attached to a window.
   */
  public static final long SHOW_TIME = 5000L;
  private final AdItem.Bid bid;
  /**
   * Uses the main looper, so timeOver runs on the UI thread together with the click handlers, and
   * the finished checks need no locking.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private LiquidSplashAd.InteractionListener interactionListener;
  private FrameLayout adView;
  /**
   * Wall-clock time of the latest attach, used on detach to compute visible time; for example,
   * attach at 1000 and detach at 4200 reports 3200.
   */
  private long showTime;
  private boolean finished;
  /**
   * Ends the ad only once; if the skip button has already set finished, nothing is reported.
   */
  private final Runnable timeOver = new Runnable() {
    @Override
    public void run() {
      if (!finished) {
        finished = true;
        if (interactionListener != null) {
          interactionListener.onAdTimeOver();
        }
      }
    }
  };

  public SplashAd(AdItem.Bid bid) {
    this.bid = bid;
  }

  @Override
  public void setInteractionListener(LiquidSplashAd.InteractionListener listener) {
    this.interactionListener = listener;
  }

  @Override
  public View getView() {
    if (adView != null) {
      return adView;
    }
    Context context = AdTool.getAdTool().getContext();
    adView = new FrameLayout(context);
    adView.setBackgroundColor(Color.WHITE);
    // Only the first native asset is used; without native assets the image stays empty and the
    // title is blank.
    AdItem.Bid.Admnative.Assets assets = AdHelper.hasNativeAssets(bid) ? bid.getAdmnative().getAssets().get(0) : null;
    ImageView image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
    adView.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Glide loads the logo url asynchronously into the full-size background image.
    if (assets != null && !TextUtils.isEmpty(assets.getLogoUrl())) {
      Glide.with(context).load(assets.getLogoUrl()).into(image);
    }
    TextView title = new TextView(context);
    title.setText(assets != null ? assets.getTitle() : "");
    adView.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    TextView skip = new TextView(context);
    skip.setText("跳过");
    skip.setTag("skip");
    adView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    // Clicks anywhere on the container go to landing-page handling with position 0; the skip view
    // has its own click listener, so tapping it does not count as an ad click.
    adView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AdHelper.handleAdClick(v, bid, 0, null);
        if (interactionListener != null) {
          interactionListener.onAdClick(v);
        }
      }
    });
    skip.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!finished) {
          finished = true;
          // Removing the pending timer avoids a needless run, while finished alone already blocks
          // a later onAdTimeOver.
          handler.removeCallbacks(timeOver);
          if (interactionListener != null) {
            interactionListener.onAdSkip();
          }
        }
      }
    });
    adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        showTime = System.currentTimeMillis();
        LiquidAdTracker.show(bid);
        LiquidAdTracker.impress(bid);
        if (interactionListener != null) {
          interactionListener.onAdShow(v);
        }
        // Each attach posts a new timer, so a reattached view gets a fresh five seconds; if
        // finished is already set, that run does nothing.
        handler.postDelayed(timeOver, SHOW_TIME);
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Exposure is reported on every detach, even after a skip or time-over, and show and
        // impress fire again on each new attach.
        handler.removeCallbacks(timeOver);
        LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTime);
      }
    });
    return adView;
  }
}
