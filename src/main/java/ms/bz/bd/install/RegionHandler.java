/*
 * Header part that writes the device country from the first configured locale as region, and the
 * app info's region as app_region.
 */
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** region of the device and app_region of the app. */
class RegionHandler extends SubHandler {
    private final Context context;
    private final ue03 appInfo;

    RegionHandler(Context context, ue03 appInfo) {
        super(false, false, false);
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // Locale.getCountry can return an empty string, and that is still written; only app_region
        // is skipped when null or empty.
        header.put("region", context.getResources().getConfiguration().getLocales().get(0).getCountry());
        putIfNotEmpty(header, "app_region", appInfo.ܠ());
    }
}
