package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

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
        SharedPreferences prefs = PrefsHelper.prefs(context);
        String clientUdid = prefs.getString("clientudid", null);
        if (!u269_2.ɩ(clientUdid)) {
            clientUdid = UUID.randomUUID().toString();
            prefs.edit().putString("clientudid", clientUdid).apply();
        }
        header.put("clientudid", clientUdid);
    }

    @Override
    boolean load(JSONObject header) {
        return u269_2.ɩ(header.optString("clientudid"));
    }
}
