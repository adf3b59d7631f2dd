/*
 * Adds the network operator's name and MCC/MNC code to the header, each only through
 * putIfNotEmpty.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** carrier and mcc_mnc of the network operator. */
class CarrierHandler extends SubHandler {
    private final Context context;

    CarrierHandler(Context context) {
        super(false, true, false);
        this.context = context;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // Without a telephony service both keys are left out.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            putIfNotEmpty(header, "carrier", tm.getNetworkOperatorName());
            // The code is the three-digit MCC followed by the two- or three-digit MNC.
            putIfNotEmpty(header, "mcc_mnc", tm.getNetworkOperator());
        }
    }
}
