// Stand-in for the install SDK's config (outside code): names the preferences file that holds the ids, and
// whether the open udid is left out of the did-change event.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class u1b9a {
    private final String spName;
    private final boolean hideOpenUdid;

    public u1b9a(String spName, boolean hideOpenUdid) {
        this.spName = spName;
        this.hideOpenUdid = hideOpenUdid;
    }

    public SharedPreferences द(Context context) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public boolean ᗲ() {
        return hideOpenUdid;
    }
}
