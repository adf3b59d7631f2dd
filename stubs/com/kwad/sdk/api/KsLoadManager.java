// Stand-in for the ks ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import com.kwad.sdk.api.core.KsDrawAdImpl;
import com.kwad.sdk.api.core.KsFeedAdImpl;
import com.kwad.sdk.api.core.KsFullScreenVideoAdImpl;
import com.kwad.sdk.api.core.KsInterstitialAdImpl;
import com.kwad.sdk.api.core.KsRewardVideoAdImpl;
import com.kwad.sdk.api.core.KsSplashScreenAdImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;

public final class KsLoadManager {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(String posId, LoadListener<KsRewardVideoAd> listener) {
        answer(posId, listener, m -> new KsRewardVideoAdImpl(m));
    }

    public void loadFullScreenVideoAd(String posId, LoadListener<KsFullScreenVideoAd> listener) {
        answer(posId, listener, m -> new KsFullScreenVideoAdImpl(m));
    }

    public void loadSplashScreenAd(String posId, LoadListener<KsSplashScreenAd> listener) {
        answer(posId, listener, m -> new KsSplashScreenAdImpl(m));
    }

    public void loadDrawAd(String posId, int count, LoadListener<List<KsDrawAd>> listener) {
        answer(posId, listener, m -> {
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new KsDrawAdImpl(m));
            }
            return ads;
        });
    }

    public void loadFeedAd(String posId, int count, LoadListener<List<KsFeedAd>> listener) {
        answer(posId, listener, m -> {
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new KsFeedAdImpl(m));
            }
            return ads;
        });
    }

    public void loadInterstitialAd(String posId, LoadListener<KsInterstitialAd> listener) {
        answer(posId, listener, m -> new KsInterstitialAdImpl(m));
    }

    private interface Maker<T> {
        T make(JSONObject material);
    }

    private <T> void answer(String posId, LoadListener<T> listener, Maker<T> maker) {
        main.post(() -> {
            if (posId == null || posId.isEmpty() || posId.startsWith("nofill")) {
                listener.onError(40020, "no fill: " + posId);
                return;
            }
            JSONObject m = new JSONObject();
            try {
                m.put("title", "ks " + posId);
                m.put("desc", "ad of " + posId);
                m.put("video", "video/" + posId + ".mp4");
                m.put("duration", 15);
                m.put("request_id", UUID.randomUUID().toString());
            } catch (Exception ignored) {
            }
            listener.onLoad(maker.make(m));
        });
    }
}
