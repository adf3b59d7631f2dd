// Stand-in for the tt ad network SDK's load entry: plain, no network. A load answers on the main looper
// with an ad built from the request (its code id); a code id that is empty or starts with "nofill" has no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.DrawFeedAdImpl;
import com.bytedance.sdk.openadsdk.core.FullScreenVideoAdImpl;
import com.bytedance.sdk.openadsdk.core.RewardVideoAdImpl;
import com.bytedance.sdk.openadsdk.core.SplashAdImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TTAdNative {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(String codeId, LoadListener<TTRewardVideoAd> listener) {
        answer(codeId, listener, m -> new RewardVideoAdImpl(m));
    }

    public void loadFullScreenVideoAd(String codeId, LoadListener<TTFullScreenVideoAd> listener) {
        answer(codeId, listener, m -> new FullScreenVideoAdImpl(m));
    }

    public void loadSplashAd(String codeId, LoadListener<CSJSplashAd> listener) {
        answer(codeId, listener, m -> new SplashAdImpl(context, m));
    }

    /** Draw and feed loads both answer self-rendered feed ads, count of them. */
    public void loadDrawFeedAd(final String codeId, final int count, final LoadListener<List<TTDrawFeedAd>> listener) {
        answer(codeId, listener, m -> {
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new DrawFeedAdImpl(context, m));
            }
            return ads;
        });
    }

    private interface Maker<T> {
        T make(JSONObject material);
    }

    private <T> void answer(String codeId, LoadListener<T> listener, Maker<T> maker) {
        main.post(() -> {
            if (codeId == null || codeId.isEmpty() || codeId.startsWith("nofill")) {
                listener.onError(20001, "no fill: " + codeId);
                return;
            }
            JSONObject m = new JSONObject();
            try {
                m.put("title", "tt " + codeId);
                m.put("desc", "ad of " + codeId);
                m.put("button", "查看详情");
                m.put("video", "video/" + codeId + ".mp4");
                m.put("duration", 15);
                m.put("request_id", UUID.randomUUID().toString());
            } catch (Exception ignored) {
            }
            listener.onLoad(maker.make(m));
        });
    }
}
