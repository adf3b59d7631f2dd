package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;

/** The ids in the config's preferences. */
class IdStoreImpl implements IdStore {
    /**
     * The store's only state; every get and put goes to these prefs.
     */
    private final SharedPreferences prefs;

    IdStoreImpl(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String get(String key) {
        // Gives null for a missing key.
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // The in-memory value changes at once; the write to disk runs in the background.
        prefs.edit().putString(key, value).apply();
    }
}
