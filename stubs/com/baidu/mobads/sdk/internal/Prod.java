// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// An ad product as the SDK keeps it (short field names, read by reflection in the ad SDK), built
// from a plain material JSON (title, package, app_name, link, image, icon, video, duration (s)),
// and the holders between an ad object and its product.
package com.baidu.mobads.sdk.internal;

import org.json.JSONObject;

public final class Prod {
    private final String k;
    private final String v;
    private final String j;
    private final String A;
    private final String m;
    private final String l;
    private final String w;
    private final Integer J;

    public Prod(JSONObject material) {
        k = material.optString("title", "");
        v = material.optString("package", "");
        j = material.optString("app_name", "");
        A = material.optString("link", "");
        m = material.optString("image", "");
        l = material.optString("icon", "");
        w = material.optString("video", "");
        J = material.optInt("duration", 0);
    }

    public String title() {
        return k;
    }

    /** The product on y. */
    public static class OnY {
        private final Prod y;

        public OnY(Prod y) {
            this.y = y;
        }
    }

    /** y on the superclass. */
    public static class OnSuperY extends OnY {
        public OnSuperY(Prod y) {
            super(y);
        }
    }

    public static class OnK {
        private final Prod K;

        public OnK(Prod k) {
            this.K = k;
        }
    }

    /** A native response's data: the server JSON on y. */
    public static class JsonOnY {
        private final JSONObject y;

        public JsonOnY(JSONObject y) {
            this.y = y;
        }
    }
}
