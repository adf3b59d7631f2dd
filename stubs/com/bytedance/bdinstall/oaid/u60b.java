// Stand-in for the install SDK's OAID cache (outside code). No OAID is fetched here, so the cache holds
// nothing and clearing it has nothing to drop.
package com.bytedance.bdinstall.oaid;

import android.content.Context;

public final class u60b {
    private static final u60b INSTANCE = new u60b();

    private u60b() {
    }

    public static u60b द(Context context) {
        return INSTANCE;
    }

    /** Clears the cached OAID. */
    public void ҭ() {
    }
}
