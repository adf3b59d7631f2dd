/*
 * Sends fire-and-forget GET requests to every tracking url that a bid lists for one event, putting
 * the event's value into the url macros. Each public method names one event and passes its value
 * to track; results are only logged, never returned to the caller.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires an adx bid's tracking urls for one event.
 */
public final class LiquidAdTracker {
  /**
   * One client is shared by all tracking calls, so connections and threads are pooled.
   */
  private static final OkHttpClient client = new OkHttpClient();

  private LiquidAdTracker() {
  }

  public static void show(AdItem.Bid bid) {
    track(bid, "show", "");
  }

  public static void impress(AdItem.Bid bid) {
    track(bid, "impress", "");
  }

  public static void exposure(AdItem.Bid bid, long visibleMs) {
    track(bid, "exposure", String.valueOf(visibleMs));
  }

  public static void complete(AdItem.Bid bid) {
    track(bid, "complete", "");
  }

  public static void click(AdItem.Bid bid, int position) {
    track(bid, "click", String.valueOf(position));
  }

  private static void track(AdItem.Bid bid, String event, String value) {
    // A null bid is ignored silently.
    if (bid == null) {
      return;
    }
    for (String url : bid.getTrackingUrls(event)) {
      // Both macros receive the same value: for exposure 3200, __DURATION__ and any __POS__ both
      // become 3200, and for show both become empty.
      String target = url.replace("__DURATION__", value).replace("__POS__", value);
      Request request;
      // OkHttp rejects a malformed url with IllegalArgumentException; that url is logged and
      // skipped, so the remaining urls still fire.
      try {
        request = new Request.Builder().url(target).build();
      } catch (IllegalArgumentException e) {
        BLogger.e("LAD_UAD", "无效的监测链接 " + target);
        continue;
      }
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          BLogger.e("LAD_UAD", event + " 监测上报失败 " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) {
          BLogger.d("LAD_UAD", event + " 监测上报 " + response.code());
          // Closing the response releases the connection; the body is never read.
          response.close();
        }
      });
    }
  }
}
