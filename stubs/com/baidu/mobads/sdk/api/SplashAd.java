// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// show puts the splash view (the ad's title on a plain background) into the container.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.sdk.internal.Prod;

import org.json.JSONObject;

public class SplashAd {
    private final Object mAdProd;
    protected final Context context;
    protected final Prod prod;

    public SplashAd(Context context, JSONObject material) {
        this.context = context;
        prod = new Prod(material);
        mAdProd = new Prod.OnK(prod);
    }

    public void show(ViewGroup container) {
        TextView view = new TextView(context);
        view.setText(prod.title());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }
}
