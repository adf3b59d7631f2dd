/*
 * Reads install_id from the config's id prefs, falls back to the app's prefs when that key is
 * absent, and hands the result to putIfValidId.
 */
package ms.bz.bd.install;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** install_id from the id store, else from the app's prefs; none before the first register. */
class InstallIdHandler extends SubHandler {
    private final ue03 appInfo;
    private final u1b9a config;

    InstallIdHandler(ue03 appInfo, u1b9a config) {
        super(false, false, true);
        this.appInfo = appInfo;
        this.config = config;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        String installId = config.द(appInfo.ɩ()).getString("install_id", null);
        // The fallback is used only when the key is missing: a stored value that putIfValidId
        // rejects is still used, and the app prefs are not read.
        if (installId == null) {
            installId = appInfo.ᵗ().getString("install_id", null);
        }
        putIfValidId(header, "install_id", installId);
    }
}
