// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// A self-rendered ad. bindAdToView wires the click and creative views (a tap is onADClicked) and
// exposes the ad once the container is attached; bindMediaView plays the video once the media
// view is attached (init, loading, ready, loaded, start, then completed after the duration).
package com.qq.e.comm.chain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADDataImpl extends Nodes.A1 implements NativeUnifiedADData {
    public static final int APP_STATUS_NOT_INSTALLED = 0;
    private final Object a;
    private final JSONObject json;
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;
    private boolean destroyed;

    public NativeUnifiedADDataImpl(JSONObject material) {
        this(Nodes.json(material), true);
    }

    private NativeUnifiedADDataImpl(JSONObject json, boolean built) {
        super(new Nodes.C(new Nodes.RJson(json)));
        this.json = json;
        a = new Nodes.E(new Nodes.LSub(json));
    }

    @Override
    public String getTitle() {
        return json.optString("desc");
    }

    @Override
    public String getIconUrl() {
        return json.optString("icon");
    }

    @Override
    public boolean isAppAd() {
        return json.optJSONObject("ext") != null;
    }

    @Override
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        JSONObject ext = json.optJSONObject("ext");
        return ext == null ? null : new NativeUnifiedADAppMiitInfo(ext.optString("appname"));
    }

    @Override
    public int getAdPatternType() {
        return json.optString("video").isEmpty() ? 1 : AD_PATTERN_VIDEO;
    }

    @Override
    public int getECPM() {
        return json.optInt("ecpm");
    }

    @Override
    public String getECPMLevel() {
        return json.optString("ecpm_level");
    }

    @Override
    public int getAppStatus() {
        // This stub always returns 0 (not installed), whatever the app's state; the real SDK
        // reports the advertised app's actual install or download status.
        return APP_STATUS_NOT_INSTALLED;
    }

    @Override
    public int getProgress() {
        // This stub always returns 0; the real SDK returns the current download progress of the
        // advertised app.
        return 0;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View v : all) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        final long millis = (long) (json.optDouble("video_duration", 0) * 1000);
        mediaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onVideoInit();
                listener.onVideoLoading();
                listener.onVideoReady();
                listener.onVideoLoaded((int) millis);
                listener.onVideoStart();
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onVideoCompleted();
                        }
                    }
                }, millis);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
