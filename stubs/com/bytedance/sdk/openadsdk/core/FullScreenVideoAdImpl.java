// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// show: onAdShow, then after the video's duration onVideoComplete and onAdClose.
// clickBar / skip play what a viewer's tap on the bar or the skip button does.
package com.bytedance.sdk.openadsdk.core;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.json.JSONObject;

public final class FullScreenVideoAdImpl extends TtAd implements TTFullScreenVideoAd {
    private final Holders.Holder gk;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private boolean closed;
    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onVideoComplete();
            }
            close();
        }
    };

    public FullScreenVideoAdImpl(JSONObject material) {
        super(material);
        gk = new Holders.Holder(meta);
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                main.postDelayed(complete, videoMillis());
            }
        });
    }

    public void clickBar() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                startDownload();
            }
        });
    }

    public void skip() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                main.removeCallbacks(complete);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
                close();
            }
        });
    }

    private void close() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }
}
