// Stand-in for the vv ad network SDK's load entry: plain, no network. A load answers on the main looper with an ad
// built from the request (its position id); an id that is empty or starts with "nofill" has no fill.
package com.vivo.mobilead.unified;

import adnet.LoadAnswer;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import org.json.JSONObject;

public final class VivoAdNative {
    public interface LoadListener<T> extends LoadAnswer.Listener<T> {
    }

    public interface SplashListener {
        void onError(int code, String message);

        void onLoad(UnifiedVivoSplashAd ad, View splashView);
    }

    private final Context context;

    public VivoAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(String posId, LoadListener<UnifiedVivoRewardVideoAd> listener) {
        LoadAnswer.answer("vv", 40020, posId, null, listener, m -> new UnifiedVivoRewardVideoAd(m));
    }

    /** The splash answers with its ad and its view (the ad's title on a plain background). */
    public void loadSplashAd(String posId, SplashListener listener) {
        LoadAnswer.answer("vv", 40020, posId, null, new LoadListener<JSONObject>() {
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
                listener.onLoad(new UnifiedVivoSplashAd(m, view), view);
            }
        }, m -> m);
    }
}
