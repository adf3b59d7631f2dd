/*
 * Adds the app id and channel from appInfo to the header.
 */
package ms.bz.bd.install;

import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** aid and channel of the app. */
class HeaderLoadHandler extends SubHandler {
    private final ue03 appInfo;

    HeaderLoadHandler(ue03 appInfo) {
        super(false, false, false);
        this.appInfo = appInfo;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // aid is always put; channel only goes through putIfNotEmpty.
        header.put("aid", appInfo.द());
        putIfNotEmpty(header, "channel", appInfo.ᳩ());
    }
}
