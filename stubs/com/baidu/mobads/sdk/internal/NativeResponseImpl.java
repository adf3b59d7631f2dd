// Stand-in for the ssp ad network SDK: plain, no network; used so the ad SDK code compiles and runs in tests.
// A native ad: its server JSON (tit, desc, apk_name, appname, curl, w_picurl, vurl, duration)
// built from a plain material JSON.
package com.baidu.mobads.sdk.internal;

import com.baidu.mobads.sdk.api.NativeResponse;

import org.json.JSONObject;

public class NativeResponseImpl implements NativeResponse {
    private final Object a;
    private final JSONObject json = new JSONObject();

    public NativeResponseImpl(JSONObject m) {
        try {
            json.put("tit", m.optString("title", ""));
            json.put("desc", m.optString("desc", ""));
            json.put("apk_name", m.optString("package", ""));
            json.put("appname", m.optString("app_name", ""));
            json.put("curl", m.optString("link", ""));
            json.put("w_picurl", m.optString("image", ""));
            json.put("vurl", m.optString("video", ""));
            json.put("duration", m.optDouble("duration", 0));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        a = new Prod.JsonOnY(json);
    }

    @Override
    public String getAppPackage() {
        return json.optString("apk_name");
    }
}
