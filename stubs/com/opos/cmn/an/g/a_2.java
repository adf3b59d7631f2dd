// Stand-in for the vendor ad SDK's logger class (com.opos.cmn.an.g.a_2): logs through android.util.Log.
package com.opos.cmn.an.g;

import android.util.Log;

public final class a_2 {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void c(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
