/*
 * Sends ad lifecycle events as JSON to the ad server's report path on a single background thread.
 * Each public method names an event, and some add extra key/value pairs. Show and exposure go
 * through once, which skips an event already recorded for the same record; the other events always
 * send. send builds the body on the caller's thread and then posts it asynchronously. A body that
 * fails to build, or an empty server URL, drops the event.
 */
package com.lannevel.union.sdk.report;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 广告事件上报：每个事件以 JSON POST 到广告后台的 /union/report（地址取自配置）；记录可为 null。
 * 展示、曝光每条广告只报一次，按广告位、渠道记下，clearSlot 时清除。
 */
public final class AdReporter {
    public static final String REPORT_PATH = "/union/report";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by every post.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Single daemon thread named ad_report-N, so posts go out one at a time in the order they were
     * queued.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new NamedThreadFactory("ad_report"));
    /** 广告位 -> 渠道 -> 已上报的 事件:广告 */
    private static final Map<Long, Map<String, Set<String>>> reportedOnce = new ConcurrentHashMap<>();

    private AdReporter() {
    }

    public static void reportShow(AdRecord adRecord) {
        once("show", adRecord);
    }

    public static void reportExposure(AdRecord adRecord) {
        once("exposure", adRecord);
    }

    public static void reportClick(AdRecord adRecord) {
        send("click", adRecord, null);
    }

    public static void reportClose(AdRecord adRecord) {
        send("close", adRecord, null);
    }

    public static void reportRender(AdRecord adRecord) {
        send("render", adRecord, null);
    }

    public static void reportSkip(AdRecord adRecord) {
        send("skip", adRecord, null);
    }

    public static void reportVideoComplete(AdRecord adRecord) {
        send("video_complete", adRecord, null);
    }

    public static void reportVideoPause(AdRecord adRecord, long playedMs) {
        send("video_pause", adRecord, new Object[]{"played_ms", playedMs});
    }

    public static void reportPlayDuration(AdRecord adRecord, long playDuration) {
        send("play_duration", adRecord, new Object[]{"played_ms", playDuration});
    }

    public static void reportDownloadStart(AdRecord adRecord) {
        send("download_start", adRecord, null);
    }

    public static void reportDownloadFinish(AdRecord adRecord) {
        send("download_finish", adRecord, null);
    }

    public static void reportUnsupported(AdRecord adRecord, String source) {
        send("unsupported", adRecord, new Object[]{"source", source});
    }

    public static void reportError(long slotId, String source, int code, String detail) {
        send("error", null, new Object[]{"slot_id", slotId, "source", source, "code", code, "msg", detail});
    }

    /** 清除广告位的上报记录 */
    public static void clearSlot(UnionAdSlot slot) {
        // Drops the dedup sets of every source for the slot, so its show and exposure can be
        // reported again.
        if (slot != null) {
            reportedOnce.remove(slot.getSlotId());
        }
    }

    /** 清除广告位某渠道的上报记录 */
    public static void clearSlot(UnionAdSlot slot, String adn) {
        // Removes only one source's set. Records with a null source are stored under the empty
        // string, so pass "" to clear them.
        if (slot == null || adn == null) {
            return;
        }
        Map<String, Set<String>> bySource = reportedOnce.get(slot.getSlotId());
        if (bySource != null) {
            bySource.remove(adn);
        }
    }

    private static void once(String event, AdRecord adRecord) {
        if (adRecord != null) {
            // ConcurrentHashMap rejects null keys, so a null source is stored under the empty
            // string.
            String source = adRecord.source == null ? "" : adRecord.source;
            // Example: a show for a record with uuid u1 gives the key "show:u1". A record without
            // a uuid uses its identity hash instead, so dedup then holds only for that same
            // object.
            String key = event + ":" + (adRecord.uuid != null ? adRecord.uuid : System.identityHashCode(adRecord));
            Set<String> sent = reportedOnce.computeIfAbsent(adRecord.slotId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(source, k -> ConcurrentHashMap.newKeySet());
            // The key is recorded before sending. An event later dropped for an empty server URL
            // or a failed post is therefore not sent again by a repeat call.
            if (!sent.add(key)) {
                BLogger.d("UAD_REPORT", "重复上报已忽略 " + key);
                return;
            }
        }
        // A null record skips dedup and is always sent, with no ad fields in the body.
        send(event, adRecord, null);
    }

    private static void send(String event, AdRecord adRecord, Object[] extra) {
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("ev", event);
            json.put("ts", System.currentTimeMillis());
            if (adRecord != null) {
                json.put("slot_id", adRecord.slotId);
                json.put("source", adRecord.source);
                json.put("unit_id", adRecord.unitId);
                // The record's toString must yield JSON object text. Otherwise this constructor
                // throws, and the catch below drops the whole event.
                json.put("ad", new JSONObject(adRecord.toString()));
            }
            // extra holds alternating keys and values. The i + 1 bound ignores a trailing unpaired
            // element, so a length-3 array yields only one pair.
            for (int i = 0; extra != null && i + 1 < extra.length; i += 2) {
                json.put((String) extra[i], extra[i + 1]);
            }
            body = json.toString();
        } catch (Exception e) {
            BLogger.e("UAD_REPORT", "上报数据组装失败 " + event + " " + e.getMessage());
            return;
        }
        BLogger.d("UAD_REPORT", body);
        // The body has already been logged by this point. With an empty URL the event is
        // discarded, not queued.
        final String server = AdTool.getAdTool().getAdxManager().getServerUrl();
        if (TextUtils.isEmpty(server)) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(server + REPORT_PATH)
                        .post(RequestBody.create(JSON, body)).build();
                // try-with-resources closes the response. A non-2xx status and any exception are
                // only logged, with no retry.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        BLogger.e("UAD_REPORT", "上报失败 " + response.code());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_REPORT", "上报失败 " + e.getMessage());
                }
            }
        });
    }
}
