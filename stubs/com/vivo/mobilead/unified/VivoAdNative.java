// Stand-in for the vv ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.vivo.mobilead.unified;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import java.util.UUID;
import org.json.JSONObject;

public final class VivoAdNative {
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }

    public interface SplashListener {
        void onError(int code, String message);

        void onLoad(UnifiedVivoSplashAd ad, View splashView);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VivoAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(String posId, LoadListener<UnifiedVivoRewardVideoAd> listener) {
        answer(posId, listener, m -> new UnifiedVivoRewardVideoAd(m));
    }

    /** The splash answers with its ad and its view (the ad's title on a plain background). */
    public void loadSplashAd(String posId, SplashListener listener) {
        answer(posId, new LoadListener<JSONObject>() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(JSONObject m) {
                TextView view = new TextView(context);
                view.setText(m.optString("title"));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.LTGRAY);
                listener.onLoad(new UnifiedVivoSplashAd(m), view);
            }
        }, m -> m);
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
                m.put("title", "vv " + posId);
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
