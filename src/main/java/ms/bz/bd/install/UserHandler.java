/*
 * Optional header part that writes app_language from the app info when it is non-empty, and the
 * serial number of the Android user running the process.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.bytedance.bdinstall.ue03;

import org.json.JSONException;
import org.json.JSONObject;

/** app_language of the app and user_serial of the Android user running it. */
class UserHandler extends SubHandler {
    private final Context context;
    private final ue03 appInfo;

    UserHandler(Context context, ue03 appInfo) {
        super(false, true, false);
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        putIfNotEmpty(header, "app_language", appInfo.Ὦ());
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um != null) {
            // Without the user service no user_serial is written; app_language, put above, stays
            // in the header.
            header.put("user_serial", um.getSerialNumberForUser(Process.myUserHandle()));
        }
    }
}
