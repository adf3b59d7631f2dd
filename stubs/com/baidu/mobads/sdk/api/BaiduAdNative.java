// Stand-in for the ssp ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mobads.sdk.internal.NativeResponseImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;

public final class BaiduAdNative {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(String posId, LoadListener<RewardVideoAd> listener) {
        answer(posId, listener, m -> new RewardVideoAd(m));
    }

    public void loadNativeAd(String posId, int count, LoadListener<List<NativeResponse>> listener) {
        answer(posId, listener, m -> {
            List<NativeResponse> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeResponseImpl(m));
            }
            return ads;
        });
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
                m.put("title", "ssp " + posId);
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
