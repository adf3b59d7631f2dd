// Stand-in for the GDT (YLH) ad SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.splash;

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

    public int getECPM() {
        return json.optInt("ecpm");
    }

    public String getECPMLevel() {
        return json.optString("ecpm_level");
    }
}
