/*
 * Adds fixed OS and build details of the device and its display size and density to the header.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** os, os_version, os_api, device_model, device_brand, device_manufacturer, resolution, density_dpi. */
class ExtraHandler extends SubHandler {
    private final Context context;

    ExtraHandler(Context context) {
        super(false, true, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("os_api", Build.VERSION.SDK_INT);
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("device_manufacturer", Build.MANUFACTURER);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, e.g. 2400*1080 on a portrait screen. The metrics follow the current
        // orientation, so a rotated device reports the two numbers the other way round.
        header.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
        // The density bucket in dots per inch, e.g. 440.
        header.put("density_dpi", dm.densityDpi);
    }
}
