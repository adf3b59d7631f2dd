/*
 * Puts a client UDID into the header through putKeptId, with a new random UUID as the value
 * offered.
 */
package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.u269_2;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** clientudid: made once per install, kept in the install prefs. */
class ClientUdidHandler extends SubHandler {
    private final Context context;

    ClientUdidHandler(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // A new UUID is made on every fill call and handed to putKeptId.
        putKeptId(header, context, "clientudid", UUID.randomUUID().toString());
    }

    @Override
    boolean load(JSONObject header) {
        // optString gives "" when the key is absent; the result is the helper's check of that
        // text.
        return u269_2.ɩ(header.optString("clientudid"));
    }
}
