// Stand-in for the op ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// A reward ad's inner objects as the SDK keeps them (read by reflection in the ad SDK): impl -> b
// -> o -> the ad data (type a1, playable url V0; its compete-info JSON L / K on the superclass).
// The JSON is built from a plain material JSON (title, button, package, app_name, link, image,
// video, duration (s), corporation, playable).
package com.heytap.msp.mobad.api.internal;

import org.json.JSONObject;

public final class RewardImpl {
    private final Loader b;

    public RewardImpl(JSONObject material) {
        b = new Loader(new AdData(json(material), material.optString("playable", "")));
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

    static JSONObject json(JSONObject m) {
        JSONObject json = new JSONObject();
        try {
            json.put("desc", m.optString("title", ""));
            json.put("button_txt", m.optString("button", ""));
            json.put("corporation_name", m.optString("corporation", ""));
            json.put("img", m.optString("image", ""));
            json.put("video", m.optString("video", ""));
            json.put("video_duration", m.optDouble("duration", 0));
            json.put("real_adtype", m.optString("video", "").isEmpty() ? 1 : 2);
            if (!m.optString("package", "").isEmpty()) {
                JSONObject ext = new JSONObject();
                ext.put("pkg_name", m.optString("package"));
                ext.put("appname", m.optString("app_name", ""));
                ext.put("pkgurl", m.optString("link", ""));
                json.put("ext", ext);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
