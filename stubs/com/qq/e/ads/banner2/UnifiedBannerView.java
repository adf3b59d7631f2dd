// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.banner2;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.chain.Nodes;

import org.json.JSONObject;

public class UnifiedBannerView extends FrameLayout {
    private final Object a;
    protected final JSONObject json;

    public UnifiedBannerView(Context context, JSONObject material) {
        super(context);
        json = Nodes.json(material);
        a = new Nodes.A2(new Nodes.C(new Nodes.D(new Nodes.E(new Nodes.B(
                new Nodes.A(new Nodes.J(new Nodes.MSub(json))))))));
    }

    public int getECPM() {
        return json.optInt("ecpm");
    }

    public String getECPMLevel() {
        return json.optString("ecpm_level");
    }
}
