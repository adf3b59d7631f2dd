// Shared by the gdt and op stand-ins: not a vendor type. The server JSON both networks keep for an ad (the keys the
// ad SDK's fillFromJson reads), built from a plain material JSON (title, button, package, app_name, link, image,
// video, duration (s), corporation).
package adnet;

import org.json.JSONObject;

public final class AdJson {
    private AdJson() {
    }

    public static JSONObject of(JSONObject m) {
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
