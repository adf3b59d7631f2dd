package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.u269_2;

import org.json.JSONException;
import org.json.JSONObject;

/** One part of the register header: fill puts its keys, load says whether its data is complete. */
abstract class SubHandler {
    boolean loaded;
    /** reload on every loadHeader */
    final boolean forced;
    /** a failure blocks neither the header nor counts as an error */
    final boolean optional;
    /** reload when running outside the main process */
    final boolean syncFromSub;

    SubHandler(boolean forced, boolean optional, boolean syncFromSub) {
        this.forced = forced;
        this.optional = optional;
        this.syncFromSub = syncFromSub;
    }

    abstract void fill(JSONObject header) throws JSONException;

    boolean load(JSONObject header) throws JSONException {
        return true;
    }

    static void putIfNotEmpty(JSONObject header, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            header.put(key, value);
        }
    }

    static void putIfValidId(JSONObject header, String key, String id) throws JSONException {
        if (u269_2.ɩ(id)) {
            header.put(key, id);
        }
    }

    /** Puts the id kept in the install prefs under key; the first time, keeps the made one. */
    static void putKeptId(JSONObject header, Context context, String key, String made) throws JSONException {
        SharedPreferences prefs = PrefsHelper.prefs(context);
        String id = prefs.getString(key, null);
        if (!u269_2.ɩ(id)) {
            id = made;
            prefs.edit().putString(key, id).apply();
        }
        header.put(key, id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
