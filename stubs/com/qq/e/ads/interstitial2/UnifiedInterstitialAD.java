// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.chain.Nodes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UnifiedInterstitialAD extends Nodes.A1 {
    protected final JSONObject json;

    public UnifiedInterstitialAD(JSONObject material) {
        this(Nodes.json(material), true);
    }

    private UnifiedInterstitialAD(JSONObject json, boolean built) {
        super(new Nodes.C(new Nodes.D(new Nodes.YOverK(new Nodes.LSub(json), new Nodes.F(new Nodes.FullData(json))))));
        this.json = json;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", json.optString("request_id"));
        return extra;
    }

    /** What a shown full-screen ad tells: exposure, click, the video's end, close. */
    public interface UnifiedInterstitialADListener {
        void onADExposure();

        void onADClicked();

        void onVideoComplete();

        void onADClosed();
    }

    private UnifiedInterstitialADListener listener;

    public void setListener(UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /** show: exposure at once, the video's end then close after the video's duration. */
    public void showFullScreenAD(Activity activity) {
        if (listener != null) {
            listener.onADExposure();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                listener.onVideoComplete();
                listener.onADClosed();
            }, (long) (json.optDouble("video_duration", 0) * 1000));
        }
    }
}
