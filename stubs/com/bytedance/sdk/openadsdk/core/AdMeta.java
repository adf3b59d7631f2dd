// Stand-in for the tt ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// The ad's material as the SDK keeps it (short field names, read by reflection in the ad SDK),
// built from a plain material JSON: title, desc, button, package, app_name, link, deeplink,
// image (";"-joined), icon, video, playable, duration (s), version, corporation.
package com.bytedance.sdk.openadsdk.core;

import org.json.JSONObject;

import java.util.ArrayList;

public final class AdMeta {
    private final String pp;
    private final String hg;
    private final String desc;
    private final AppInfo hu;
    private final String rn;
    private final AppExtra oo;
    private final ArrayList<Image> op = new ArrayList<>();
    private final Image d;
    private final VideoHolder b;

    public AdMeta(JSONObject m) {
        pp = m.optString("title", "");
        hg = m.optString("button", "");
        desc = m.optString("desc", "");
        String pkg = m.optString("package", "");
        hu = pkg.isEmpty() ? null : new AppInfo(pkg, m.optString("app_name", ""), m.optString("link", ""));
        rn = pkg.isEmpty() ? m.optString("link", "") : m.optString("deeplink", "");
        oo = new AppExtra(m.optString("version", ""), m.optString("corporation", ""));
        for (String url : m.optString("image", "").split(";")) {
            if (!url.isEmpty()) {
                op.add(new Image(url));
            }
        }
        d = new Image(m.optString("icon", ""));
        String video = m.optString("video", "");
        b = new VideoHolder(video.isEmpty() ? null
                : new VideoInfo(video, m.optString("playable", ""), m.optDouble("duration", 0)));
    }

    boolean isApp() {
        return hu != null;
    }

    String title() {
        return pp;
    }

    String description() {
        return desc;
    }

    String button() {
        return hg;
    }

    String icon() {
        return d.gk;
    }

    String cover() {
        return op.isEmpty() ? "" : op.get(0).gk;
    }

    String appName() {
        return hu == null ? "" : hu.e;
    }

    double duration() {
        return b.gk == null ? 0 : b.gk.qy;
    }

    static final class AppInfo {
        private final String z;
        private final String e;
        private final String gk;

        AppInfo(String z, String e, String gk) {
            this.z = z;
            this.e = e;
            this.gk = gk;
        }
    }

    static final class AppExtra {
        private final String gk;
        private final String z;

        AppExtra(String gk, String z) {
            this.gk = gk;
            this.z = z;
        }
    }

    static final class Image {
        private final String gk;

        Image(String gk) {
            this.gk = gk;
        }
    }

    static final class VideoHolder {
        private final VideoInfo gk;

        VideoHolder(VideoInfo gk) {
            this.gk = gk;
        }
    }

    static final class VideoInfo {
        private final String le;
        private final String x;
        private final Double qy;

        VideoInfo(String le, String x, double qy) {
            this.le = le;
            this.x = x;
            this.qy = qy;
        }
    }
}
