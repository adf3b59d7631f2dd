// Stand-in for the ks ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The splash view shows once attached (onAdShowStart) and ends after five seconds (onAdShowEnd);
// a tap is a click, the view tagged "skip" skips it.
package com.kwad.sdk.api.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.json.JSONObject;

/**
 * Each getView call builds a new view with its own timer, but all of them share one ended flag, so
 * once any of them ends or is skipped the others never report an end. Of the listener's calls,
 * only show start, show end, click and skip are ever made.
 */
public final class KsSplashScreenAdImpl extends KsAd implements KsSplashScreenAd {
    public static final long SHOW_MILLIS = 5000;
    private final AdTemplate mAdTemplate;
    private boolean ended;

    public KsSplashScreenAdImpl(JSONObject material) {
        super(material);
        mAdTemplate = new AdTemplate(info);
    }

    @Override
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setTag("skip");
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    ended = true;
                    listener.onAdShowEnd();
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) {
                    ended = true;
                    main.removeCallbacks(timeOver);
                    listener.onSkippedAd();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                main.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
        return view;
    }
}
