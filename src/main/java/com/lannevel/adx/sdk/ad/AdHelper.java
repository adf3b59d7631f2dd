/*
 * Static helpers for adx bids: they check whether a bid carries native content, and they turn a
 * click on an ad view into a tracked opening of the bid's deeplink or landing page.
 */
package com.lannevel.adx.sdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

public final class AdHelper {

  private AdHelper() {
  }

  public static boolean isValidBid(AdItem.Bid bid) {
    // A bid counts as valid only when its JSON had an admnative object; all of its other string
    // fields may be empty.
    return bid != null && bid.getAdmnative() != null;
  }

  public static boolean hasNativeAssets(AdItem.Bid bid) {
    // getAssets is never null, so an admnative without an assets array is valid but has no assets.
    return isValidBid(bid) && !bid.getAdmnative().getAssets().isEmpty();
  }

  /**
   * Tracks the click (position 0: the top action button, 1: the bottom card) and opens the bid's
   * deeplink when an app takes it, else its landing or download page.
   */
  public static void handleAdClick(View view, AdItem.Bid bid, int position,
                                   LiquidAdDownloadListener downloadListener) {
    if (bid == null || view == null) {
      return;
    }
    // The click is reported before anything is opened, so it is counted even when no page can be
    // shown.
    LiquidAdTracker.click(bid, position);
    Context context = view.getContext();
    if (!TextUtils.isEmpty(bid.getDeeplink())) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getDeeplink()));
      // NEW_TASK is needed because the view's context need not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The deeplink is started only when some installed app resolves it; otherwise control falls
      // through to the landing url instead of throwing.
      if (intent.resolveActivity(context.getPackageManager()) != null) {
        context.startActivity(intent);
        return;
      }
    }
    if (TextUtils.isEmpty(bid.getLandingUrl())) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getLandingUrl()));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The landing url is not resolved first, so when no app handles it the
    // ActivityNotFoundException is caught and logged.
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      BLogger.e("LAD_UAD", "无法打开广告落地页 " + bid.getLandingUrl());
    }
  }
}
