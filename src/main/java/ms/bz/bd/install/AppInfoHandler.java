/*
 * Adds the package name and, when the package manager finds this package, its version name,
 * version code and label to the header.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** package, app_version, version_code, display_name of the app. */
class AppInfoHandler extends SubHandler {
    private final Context context;

    AppInfoHandler(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // Put before the lookup, so it is present even when the lookup fails.
        header.put("package", context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            // A missing version name becomes "", so the key is always present after a successful
            // lookup.
            header.put("app_version", info.versionName == null ? "" : info.versionName);
            header.put("version_code", info.getLongVersionCode());
            if (info.applicationInfo != null) {
                header.put("display_name", String.valueOf(info.applicationInfo.loadLabel(pm)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only package is set; the exception goes to the helper.
            com.bytedance.bdinstall.u1740.द(e);
        }
    }

    @Override
    boolean load(JSONObject header) {
        // True only if the header already holds version_code, which fill puts only after a
        // successful package lookup.
        return header.has("version_code");
    }
}
