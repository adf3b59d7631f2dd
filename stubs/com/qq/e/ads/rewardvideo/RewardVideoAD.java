// Stand-in for the gdt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.chain.Nodes;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends Nodes.A1 {
    protected final JSONObject json;

    public RewardVideoAD(JSONObject material) {
        this(Nodes.json(material), true);
    }

    private RewardVideoAD(JSONObject json, boolean built) {
        super(new Nodes.C(new Nodes.O(new Nodes.FullData(json))));
        this.json = json;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("request_id", json.optString("request_id"));
        return extra;
    }

    public int getECPM() {
        return json.optInt("ecpm");
    }

    public String getECPMLevel() {
        return json.optString("ecpm_level");
    }
}
