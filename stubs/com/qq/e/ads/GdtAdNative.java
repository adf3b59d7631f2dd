// Stand-in for the gdt ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.chain.NativeUnifiedADDataImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;

public final class GdtAdNative {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAD(String posId, LoadListener<RewardVideoAD> listener) {
        answer(posId, listener, m -> new RewardVideoAD(m));
    }

    public void loadSplashAD(String posId, LoadListener<SplashAD> listener) {
        answer(posId, listener, m -> new SplashAD(m));
    }

    public void loadUnifiedInterstitialAD(String posId, LoadListener<UnifiedInterstitialAD> listener) {
        answer(posId, listener, m -> new UnifiedInterstitialAD(m));
    }

    public void loadNativeUnifiedAD(String posId, int count, LoadListener<List<NativeUnifiedADData>> listener) {
        answer(posId, listener, m -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADDataImpl(m));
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
                m.put("title", "gdt " + posId);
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
