/*
 * Copies the device id and the install id from the app's prefs into the config's id prefs. Each id
 * is copied only when the check rejects the stored value and accepts the app's value. Both copies
 * go in one commit.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.u1740;
import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.u269_2;
import com.bytedance.bdinstall.ue03;

/** With no migrate: brings back into the id store the ids that only the app's prefs still hold. */
final class Fallback {
    private Fallback() {
    }

    static void start(Context context, u1b9a config, ue03 appInfo) {
        SharedPreferences store = config.द(context);
        SharedPreferences app = appInfo.ᵗ();
        SharedPreferences.Editor editor = store.edit();
        boolean restored = false;
        // The app keeps the device id under device_id; the store keeps it under bd_did.
        String deviceId = app.getString("device_id", null);
        if (!u269_2.ɩ(store.getString("bd_did", null)) && u269_2.ɩ(deviceId)) {
            editor.putString("bd_did", deviceId);
            restored = true;
        }
        String installId = app.getString("install_id", null);
        // Same rule as for the device id; here both places use the key install_id.
        if (!u269_2.ɩ(store.getString("install_id", null)) && u269_2.ɩ(installId)) {
            editor.putString("install_id", installId);
            restored = true;
        }
        if (restored) {
            // commit writes before returning, so the copied ids are on disk when start ends;
            // nothing is written when no id was copied.
            editor.commit();
            u1740.द("fallback restored ids from app prefs");
        }
    }
}
