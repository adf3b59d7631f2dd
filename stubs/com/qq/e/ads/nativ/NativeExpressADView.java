// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.chain.Nodes;

import org.json.JSONObject;

public class NativeExpressADView extends FrameLayout {
    private final Object e;
    protected final JSONObject json;
    private final Data data;

    public NativeExpressADView(Context context, JSONObject material) {
        super(context);
        json = Nodes.json(material);
        e = new Nodes.C(new Nodes.KSub(new Nodes.A(new Nodes.MSub(json))));
        data = new Data();
    }

    public Data getBoundData() {
        return data;
    }

    public final class Data {
        public int getAdPatternType() {
            return json.optString("video").isEmpty() ? 1 : NativeUnifiedADData.AD_PATTERN_VIDEO;
        }

        public int getECPM() {
            return json.optInt("ecpm");
        }

        public String getECPMLevel() {
            return json.optString("ecpm_level");
        }
    }
}
