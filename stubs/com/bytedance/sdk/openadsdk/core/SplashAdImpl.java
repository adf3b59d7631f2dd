// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The splash view shows once it is attached (onSplashAdShow) and closes itself after five
// seconds (close type 2); a tap on it is a click (and starts an app's download), the view tagged
// "skip" closes it at once (close type 1).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import org.json.JSONObject;

public final class SplashAdImpl extends TtAd implements CSJSplashAd {
    public static final long SHOW_MILLIS = 5000;
    private final Holders.SplashHolder gk;
    private final Context context;
    private SplashAdListener listener;
    private FrameLayout view;
    private boolean closed;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            close(2);
        }
    };

    public SplashAdImpl(Context context, JSONObject material) {
        super(material);
        this.context = context;
        gk = new Holders.SplashHolder(meta);
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public View getSplashView() {
        if (view != null) {
            return view;
        }
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(context);
        title.setText(meta.title());
        title.setGravity(Gravity.CENTER);
        view.addView(title, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setTag("skip");
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed && listener != null) {
                    listener.onSplashAdClick(SplashAdImpl.this);
                }
                startDownload();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(SplashAdImpl.this);
                }
                main.postDelayed(timeOver, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                main.removeCallbacks(timeOver);
            }
        });
        return view;
    }

    private void close(int type) {
        if (closed) {
            return;
        }
        closed = true;
        main.removeCallbacks(timeOver);
        if (listener != null) {
            listener.onSplashAdClose(this, type);
        }
    }
}
