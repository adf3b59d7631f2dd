/*
 * Takes the device and install ids from a register answer and writes them, with the current time,
 * into the config's store for the app. It then mirrors both ids into the app's own prefs.
 */
package ms.bz.bd.install;

import android.content.SharedPreferences;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts the ids of a register answer into the config's id store and the app's prefs and stamps register_time. */
class Registrar {
    private final ue03 appInfo;

    Registrar(ue03 appInfo) {
        this.appInfo = appInfo;
    }

    void apply(JSONObject response, u1b9a config) throws JSONException {
        // getString throws when either key is absent, so a partial answer writes nothing to either
        // store.
        String deviceId = response.getString("bd_did");
        String installId = response.getString("install_id_str");
        SharedPreferences.Editor store = config.द(appInfo.ɩ()).edit()
                .putString("bd_did", deviceId)
                .putString("install_id", installId)
                .putLong("register_time", System.currentTimeMillis());
        String ssid = response.optString("ssid", "");
        // An absent or empty ssid leaves any stored ssid in place rather than clearing it.
        if (ssid.length() > 0) {
            store.putString("ssid", ssid);
        }
        store.apply();
        appInfo.ᵗ().edit().putString("device_id", deviceId).putString("install_id", installId).apply();
    }
}
