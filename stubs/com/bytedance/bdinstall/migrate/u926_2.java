// Stand-in for the install SDK's one-key-migrate detector (outside code): the app's data counts as moved to
// another device when the ANDROID_ID recorded on the last run differs from the current one.
package com.bytedance.bdinstall.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.bdinstall.u1740;

public class u926_2 {
    private static final String KEY = "device_key";
    private final Context context;
    private final SharedPreferences prefs;

    public u926_2(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("bd_install_migrate", Context.MODE_PRIVATE);
    }

    private String deviceKey() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether a one-key migrate happened. */
    public boolean ڝ() {
        String recorded = prefs.getString(KEY, null);
        return recorded != null && !TextUtils.equals(recorded, deviceKey());
    }

    /** Records this device as the current one. */
    public void द() {
        prefs.edit().putString(KEY, deviceKey()).apply();
    }

    /** Notes the migrate state together with the device id it concerns. */
    public static void द(Context context, String bdDid, boolean migrated) {
        u1740.द("one key migrate " + migrated + ", did " + bdDid);
    }
}
