/*
 * Header part that writes access as wifi, mobile or none, taken from the active network at fill
 * time.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** access: wifi, mobile or none; read on every load (needs the network-state permission). */
class NetworkHandler extends SubHandler {
    private final Context context;

    NetworkHandler(Context context) {
        // Forced and optional, so each header load reads the network afresh, and a failure here
        // does not hold the header back.
        super(true, true, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String access = "none";
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, such as ethernet or cellular, reports mobile;
            // no service, no active network or a network that is not connected leaves none.
            access = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        header.put("access", access);
    }
}
