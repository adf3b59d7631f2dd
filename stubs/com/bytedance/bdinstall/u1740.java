// Stand-in for the install SDK's logger (outside code): android.util.Log under one tag; द is the debug switch.
package com.bytedance.bdinstall;

import android.util.Log;

public final class u1740 {
    private static final String TAG = "BdInstall";

    public static boolean द = false;

    private u1740() {
    }

    public static void द(String msg) {
        Log.d(TAG, msg);
    }

    public static void द(Throwable t) {
        Log.w(TAG, t);
    }

    public static void द(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void ɩ(String msg, Throwable t) {
        Log.i(TAG, msg, t);
    }
}
