// Stand-in for the op ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// A reward ad's inner objects as the SDK keeps them (read by reflection in the ad SDK): impl -> b
// -> o -> the ad data (type a1, playable url V0; its compete-info JSON L / K on the superclass).
// The JSON is the shared server JSON (adnet.AdJson) of a plain material JSON; playable is the playable url.
package com.heytap.msp.mobad.api.internal;

import adnet.AdJson;
import org.json.JSONObject;

public final class RewardImpl {
    private final Loader b;

    public RewardImpl(JSONObject material) {
        b = new Loader(new AdData(AdJson.of(material), material.optString("playable", "")));
    }

    public enum AdType { IMAGE, VIDEO }

    static final class Loader {
        private final AdData o;

        Loader(AdData o) {
            this.o = o;
        }
    }

    static class CompeteInfo {
        private final JSONObject L;
        private final JSONObject K;

        CompeteInfo(JSONObject info) {
            L = info;
            K = info;
        }
    }

    static final class AdData extends CompeteInfo {
        private final AdType a1;
        private final String V0;

        AdData(JSONObject info, String playable) {
            super(info);
            a1 = info.optString("video").isEmpty() ? AdType.IMAGE : AdType.VIDEO;
            V0 = playable;
        }
    }
}
