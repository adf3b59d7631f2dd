/*
 * Adds the device's preferred CPU ABI and the main-process flag to the register header.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.os.Build;

import com.bytedance.bdinstall.u269_2;
import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** cpu_abi of the device and is_main_process of the app. */
class AbiProcessHandler extends SubHandler {
    private final ue03 appInfo;

    AbiProcessHandler(Context context, ue03 appInfo) {
        super(false, true, false);
        this.appInfo = appInfo;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // The array lists ABIs in order of preference; when it is empty, cpu_abi is left out.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            header.put("cpu_abi", Build.SUPPORTED_ABIS[0]);
        }
        // The flag is whatever the helper returns for the value taken from appInfo.
        header.put("is_main_process", u269_2.द(appInfo.ɩ()));
    }
}
