// Stand-in for the vv ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The splash view shows once attached (onAdShow) and times over after five seconds (onAdTimeOver); a tap is a click.
package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.model.Adapter;

import org.json.JSONObject;

public class UnifiedVivoSplashAd {
    private final Adapter.InterWrap institialAdWrap;
    private UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(JSONObject material, View view) {
        institialAdWrap = new Adapter.InterWrap(new Adapter(material));
        final Runnable timeOver = () -> listener.onAdTimeOver();
        view.setOnClickListener(v -> listener.onAdClick());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                v.postDelayed(timeOver, 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(timeOver);
            }
        });
    }

    /** What a shown splash tells: show, click, skip, time over. */
    public interface UnifiedVivoSplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setListener(UnifiedVivoSplashAdListener listener) {
        this.listener = listener;
    }
}
