// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// render answers onRenderSuccess with the ad view; once the view is attached the ad is shown and
// its video plays (load, start, complete after the duration); a tap on the view is a click.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.json.JSONObject;

/**
 * Fakes the express ad's rendering and playback: render lays nothing out, so onRenderSuccess
 * reports the view's size at that moment (0 by 0 before any layout pass). The video events are
 * timed calls, and progress jumps straight to the full duration just before completion.
 */
public final class NativeExpressAdImpl extends TtAd implements TTNativeExpressAd {
    private final AdMeta ee;
    private final FrameLayout view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private boolean destroyed;

    public NativeExpressAdImpl(Context context, JSONObject material) {
        super(material);
        ee = meta;
        view = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText(meta.title());
        view.addView(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, getInteractionType());
                }
                startDownload();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                    videoListener.onVideoAdStartPlay();
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!destroyed && videoListener != null) {
                                videoListener.onProgressUpdate(videoMillis(), videoMillis());
                                videoListener.onVideoAdComplete();
                            }
                        }
                    }, videoMillis());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (destroyed) {
                    listener.onRenderFail(view, "ad destroyed", 40001);
                } else {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /**
     * The flag is ignored here, so the video callbacks run the same whether it is true or false.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }
}
