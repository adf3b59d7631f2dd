// Stand-in for the op ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.heytap.msp.mobad.api;

import android.os.Handler;
import android.os.Looper;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import java.util.UUID;
import org.json.JSONObject;

public final class MobAdNative {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(String posId, LoadListener<RewardVideoAd> listener) {
        answer(posId, listener, m -> new RewardVideoAd(m));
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
                m.put("title", "op " + posId);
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
