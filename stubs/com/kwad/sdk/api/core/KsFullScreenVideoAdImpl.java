// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// An ad is meant to be shown once (isAdEnable turns false after; show does not check it). show: onVideoPlayStart, then after the
// video's duration onVideoPlayEnd and onPageDismiss.
package com.kwad.sdk.api.core;

import android.app.Activity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.core.response.model.AdInfo;

import org.json.JSONObject;

public final class KsFullScreenVideoAdImpl extends KsAd implements KsFullScreenVideoAd {
    private final AdInfo mAdInfo;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onVideoPlayEnd();
                listener.onPageDismiss();
            }
        }
    };

    public KsFullScreenVideoAdImpl(JSONObject material) {
        super(material);
        mAdInfo = info;
    }

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
                main.postDelayed(end, videoMillis());
            }
        });
    }
}
