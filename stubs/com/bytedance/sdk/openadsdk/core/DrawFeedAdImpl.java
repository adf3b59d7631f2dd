// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// A self-rendered (draw) feed ad. registerViewForInteraction wires the views: a tap on a click
// view is onAdClicked, on a creative view onAdCreativeClick (and an app's download); once the
// container is attached the ad is shown and its video plays (load, start, complete).
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.json.JSONObject;

import java.util.List;

public final class DrawFeedAdImpl extends TtAd implements TTDrawFeedAd {
    public static final int IMAGE_MODE_VIDEO = 2;
    private final AdMeta b;
    private final FrameLayout adView;
    private VideoAdListener videoListener;
    private boolean destroyed;

    public DrawFeedAdImpl(Context context, JSONObject material) {
        super(material);
        b = meta;
        adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public TTImage getIcon() {
        return new TTImage(meta.icon());
    }

    /**
     * Each call draws a new plain gray 28x16 bitmap here, where the SDK gives its own ad logo.
     */
    @Override
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    @Override
    public String getTitle() {
        return meta.title();
    }

    @Override
    public String getDescription() {
        return meta.description();
    }

    @Override
    public String getButtonText() {
        return meta.button();
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }

    @Override
    public double getVideoDuration() {
        return meta.duration();
    }

    @Override
    public TTImage getVideoCoverImage() {
        return new TTImage(meta.cover());
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    /**
     * The flag is ignored in this stub, while the SDK uses it to decide whether a tap may pause
     * the playing video.
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, DrawFeedAdImpl.this);
                    }
                }
            });
        }
        for (View v : creativeViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdCreativeClick(v, DrawFeedAdImpl.this);
                    }
                    startDownload();
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(DrawFeedAdImpl.this);
                }
                play();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * No video is played in this stub: it reports load and start at once, then after the ad's
     * duration reports full progress and completion, unlike the SDK, which plays the real video.
     */
    private void play() {
        if (videoListener == null) {
            return;
        }
        videoListener.onVideoLoad(this);
        videoListener.onVideoAdStartPlay(this);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && videoListener != null) {
                    videoListener.onProgressUpdate(videoMillis(), videoMillis());
                    videoListener.onVideoAdComplete(DrawFeedAdImpl.this);
                }
            }
        }, videoMillis());
    }
}
