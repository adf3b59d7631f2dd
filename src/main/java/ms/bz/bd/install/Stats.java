/*
 * Process-wide singleton that, when a register changed ids, logs one line saying which of did, iid
 * and ssid differ.
 */
package ms.bz.bd.install;

import android.text.TextUtils;

import com.bytedance.bdinstall.u1740;

/** Logs which ids a register changed. */
final class Stats {
    private static final Stats INSTANCE = new Stats();

    private Stats() {
    }

    static Stats get() {
        return INSTANCE;
    }

    void track(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
            String oldSsid, String newSsid) {
        if (!changed) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so an id absent before and after logs false,
        // while old null and new "a" logs true.
        u1740.द("register changed ids: did " + !TextUtils.equals(oldDid, newDid)
                + ", iid " + !TextUtils.equals(oldIid, newIid)
                + ", ssid " + !TextUtils.equals(oldSsid, newSsid));
    }
}
