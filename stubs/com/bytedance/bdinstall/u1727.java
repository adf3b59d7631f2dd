// Stand-in for the install SDK's extra id caches (outside code). No such cache is kept here, so there is
// nothing to clear on a one-key migrate.
package com.bytedance.bdinstall;

import android.content.Context;

public final class u1727 {
    private u1727() {
    }

    public static void ڝ(Context context) {
    }
}
