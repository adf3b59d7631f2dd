// Stand-in for the vv ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// An ad's adapter as the SDK keeps it (short field names, read by reflection in the ad SDK),
// built from a plain material JSON (title, package, app_name, link, corporation, image, video,
// duration (s), playable), and the wrappers between an ad object and its adapter.
package com.vivo.mobilead.model;

import android.util.SparseArray;

import org.json.JSONObject;

public final class Adapter {
    private final AppInfo s;
    private final Video n;
    private final String I;

    public Adapter(JSONObject m) {
        s = new AppInfo(m);
        n = new Video(m);
        I = m.optString("playable", "");
    }

    public static class AppBase {
        private final String c;
        private final String b;
        private final String g;
        private final String u;

        AppBase(JSONObject m) {
            c = m.optString("package", "");
            b = m.optString("app_name", "");
            g = m.optString("link", "");
            u = m.optString("corporation", "");
        }
    }

    /** The app's fields sit on the superclass. */
    public static final class AppInfo extends AppBase {
        AppInfo(JSONObject m) {
            super(m);
        }
    }

    public static final class Video {
        private final String b;
        private final String g;
        private final Integer c;
        private final String h;

        Video(JSONObject m) {
            b = m.optString("video", "");
            g = m.optString("title", "");
            c = m.optInt("duration", 0);
            h = m.optString("image", "");
        }
    }

    /** The adapter on f, three classes above the wrap handed around. */
    public static class Wrap0 {
        private final Adapter f;

        Wrap0(Adapter f) {
            this.f = f;
        }
    }

    public static class Wrap1 extends Wrap0 {
        Wrap1(Adapter f) {
            super(f);
        }
    }

    public static class Wrap2 extends Wrap1 {
        Wrap2(Adapter f) {
            super(f);
        }
    }

    public static final class Wrap3 extends Wrap2 {
        public Wrap3(Adapter f) {
            super(f);
        }
    }

    /** A reward ad's wraps by index. */
    public static final class RewardWrap {
        private final SparseArray<Wrap3> B = new SparseArray<>();

        public RewardWrap(Adapter adapter) {
            B.put(0, new Wrap3(adapter));
        }
    }

    /** An interstitial's or splash's wrap. */
    public static final class InterWrap {
        private final Wrap3 F;

        public InterWrap(Adapter adapter) {
            F = new Wrap3(adapter);
        }
    }
}
