/*
 * Single accessor for the install part's private SharedPreferences file, used for kept ids and
 * migration cleanup.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsHelper {
    private PrefsHelper() {
    }

    /** The install part's own preferences. */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bd_install_sdk", Context.MODE_PRIVATE);
    }
}
