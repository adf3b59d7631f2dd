package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** device_id from the app's prefs and bd_did from the id store, when they hold real ids (none before the first register). */
class DeviceIdHandler extends SubHandler {
    private final Context context;
    private final ue03 appInfo;
    private final u1b9a config;

    DeviceIdHandler(Context context, ue03 appInfo, u1b9a config) {
        super(false, false, true);
        this.context = context;
        this.appInfo = appInfo;
        this.config = config;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        putIfValidId(header, "device_id", appInfo.ᵗ().getString("device_id", null));
        putIfValidId(header, "bd_did", config.द(context).getString("bd_did", null));
    }
}
