// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The draw view shows once attached (onAdShow) and plays its video (start, end after the
// duration); a tap on it is a click.
package com.kwad.sdk.api.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

public final class KsDrawAdImpl extends KsAd implements KsDrawAd {
    private final AdTemplate mAdTemplate;
    private AdInteractionListener listener;
    private View view;

    public KsDrawAdImpl(JSONObject material) {
        super(material);
        mAdTemplate = new AdTemplate(info);
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getDrawView(Context context) {
        if (view != null) {
            return view;
        }
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener == null) {
                    return;
                }
                listener.onAdShow();
                listener.onVideoPlayStart();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoPlayEnd();
                    }
                }, videoMillis());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
