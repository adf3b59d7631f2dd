/*
 * Header part that copies ssid from the config's store into the header when the id passes the
 * check.
 */
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** ssid from the id store, once the server has given one. */
class SsidHandler extends SubHandler {
    private final Context context;
    private final u1b9a config;

    SsidHandler(Context context, ue03 appInfo, u1b9a config) {
        // Not forced, but optional and reloaded outside the main process, so a sub process picks
        // up an ssid stored after its first load.
        super(false, true, true);
        this.context = context;
        this.config = config;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        putIfValidId(header, "ssid", config.द(context).getString("ssid", null));
    }
}
