// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.qq.e.comm.chain.Nodes;

import org.json.JSONObject;

public class SplashAD extends Nodes.A1 {
    protected final JSONObject json;

    public SplashAD(JSONObject material) {
        this(Nodes.json(material), true);
    }

    private SplashAD(JSONObject json, boolean built) {
        super(new Nodes.C(new Nodes.I(new Nodes.A(new Nodes.V(new Nodes.MSub(json))))));
        this.json = json;
    }

    /** What a shown splash tells: present, clicked, dismissed. */
    public interface SplashADListener {
        void onADPresent();

        void onADClicked();

        void onADDismissed();
    }

    private SplashADListener listener;

    public void setListener(SplashADListener listener) {
        this.listener = listener;
    }

    /** Puts the splash view (its title) into the container: present at once, a tap is a click, dismissed after five seconds. */
    public void showAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText(json.optString("desc"));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        if (listener != null) {
            listener.onADPresent();
            new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, 5000);
        }
    }
}
