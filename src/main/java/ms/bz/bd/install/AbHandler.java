package ms.bz.bd.install;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** ab_sdk_version: the A/B test groups kept in the install prefs, when any. */
class AbHandler extends SubHandler {
    private final Context context;

    AbHandler(Context context) {
        super(false, true, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        putIfNotEmpty(header, "ab_sdk_version", PrefsHelper.prefs(context).getString("ab_sdk_version", null));
    }
}
