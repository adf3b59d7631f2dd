/*
 * Loads one reward video from the adx server and hands it to the mediation layer. loadRewardVideo
 * builds a JSON bid request from the slot's ids, posts it asynchronously and takes the first bid
 * in the reply. It copies the bid's price, landing url and first native asset into an AdRecord,
 * then wraps the bid and the record in UnionRewardVideoAdImpl. Every outcome, success or failure,
 * is posted to the main thread through one handler, so the LoaderSupport calls and the listener
 * run on the UI thread.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 自售（adx）加载器：向 adx 后台请求竞价广告
 */
public final class AdxAdLoader {
    private static final String BID_PATH = "/adx/bid";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private AdxAdLoader() {
    }

    public static void loadRewardVideo(UnionAdSlot slot, final String source,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdLoaderCallback callback, boolean cache) {
        // req is final and is reused in the response callback, so the AdRecord is built with the
        // same slot and unit ids that were sent in the body.
        final LoaderSupport.Req req = new LoaderSupport.Req(slot, source, "激励视频", null);
        String server = AdTool.getAdTool().getAdxManager().getServerUrl();
        // Without a server url the load fails at once with code -1, still delivered through the
        // main handler.
        if (TextUtils.isEmpty(server)) {
            failed(callback, listener, source, -1, "adx 后台地址未配置");
            return;
        }
        String body;
        try {
            // The body has the form {"slotId":…,"unitId":…,"adType":"rw"}; any exception while
            // building it ends the load as a failure with its message.
            body = new JSONObject().put("slotId", req.slotId).put("unitId", req.unitId).put("adType", "rw").toString();
        } catch (Exception e) {
            failed(callback, listener, source, -1, e.getMessage());
            return;
        }
        Request request = new Request.Builder().url(server + BID_PATH).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors end the load with code -1.
                failed(callback, listener, source, -1, "adx 请求失败 " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                AdItem.Bid bid = null;
                // This default message covers a successful reply that contains no bids.
                String error = "adx 无填充";
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        AdItem item = AdItem.fromJson(response.body().string());
                        // Only the first bid is used; an empty list leaves bid null, which is
                        // reported as no fill.
                        bid = item.getBids().isEmpty() ? null : item.getBids().get(0);
                    } else {
                        error = "adx 请求失败 " + response.code();
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing the body becomes a failure carrying
                    // the exception's message.
                    error = "adx 竞价解析失败 " + e.getMessage();
                } finally {
                    // The response is closed on every path, after its body string has been read.
                    response.close();
                }
                if (bid == null) {
                    failed(callback, listener, source, -1, error);
                    return;
                }
                // req.fill is applied to a new record keyed by the request's slot and unit ids
                // before the bid fields are set.
                final AdRecord record = req.fill(new AdRecord(req.slotId, req.unitId));
                record.source = source;
                // cpm holds the bid price as text through String.valueOf.
                record.cpm = String.valueOf(bid.getPrice());
                record.link = bid.getLandingUrl();
                // Title, video url and duration come only from the first native asset; without
                // assets they keep AdRecord's defaults.
                if (AdHelper.hasNativeAssets(bid)) {
                    AdItem.Bid.Admnative.Assets assets = bid.getAdmnative().getAssets().get(0);
                    record.title = assets.getTitle();
                    record.video = assets.getVideoUrl();
                    record.videoDuration = assets.getDuration();
                }
                BLogger.d("UAD_LOG", "adx 激励视频广告: " + record);
                final UnionRewardVideoAd ad = new UnionRewardVideoAdImpl(bid, record);
                // This callback runs on an OkHttp thread, so delivery is posted to the main
                // thread.
                handler.post(() -> LoaderSupport.rewardLoaded(listener, callback, ad));
            }
        });
    }

    private static void failed(final AdLoaderCallback callback,
                               final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                               final String source, final int code, final String msg) {
        // Failures are also posted to the main thread; listener.onError is not called directly but
        // wrapped in a Runnable handed to LoaderSupport.fail.
        handler.post(() -> LoaderSupport.fail(callback, source, code, msg, () -> listener.onError(code, msg)));
    }
}
