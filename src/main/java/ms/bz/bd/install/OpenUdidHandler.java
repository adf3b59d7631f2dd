/*
 * Header part that writes openudid from the install prefs and stores a candidate there the first
 * time. load then reports the header complete only if the written id passes the same id check.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.bdinstall.u269_2;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** openudid: the ANDROID_ID, else a made one; kept in the install prefs. */
class OpenUdidHandler extends SubHandler {
    private final Context context;

    OpenUdidHandler(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The candidate is the ANDROID_ID when it passes the check, else a random UUID without
        // hyphens (32 hex chars). Once an id is kept, later calls reuse it and ignore the
        // candidate.
        putKeptId(header, context, "openudid",
                u269_2.ɩ(androidId) ? androidId : UUID.randomUUID().toString().replace("-", ""));
    }

    @Override
    boolean load(JSONObject header) {
        return u269_2.ɩ(header.optString("openudid"));
    }
}
