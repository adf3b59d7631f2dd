// Stand-in for the install SDK's helpers (outside code): prefs key removal, JSON copy, id check, main-process check.
package com.bytedance.bdinstall;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class u269_2 {
    private u269_2() {
    }

    /** Removes the keys from the preferences. */
    public static void द(SharedPreferences prefs, String[] keys) {
        if (prefs == null || keys == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Copies every entry of src into dst. */
    public static void द(JSONObject dst, JSONObject src) {
        if (dst == null || src == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                dst.put(key, src.opt(key));
            } catch (JSONException e) {
                u1740.द(e);
            }
        }
    }

    /** Whether the id is a real one: not empty and not a placeholder. */
    public static boolean ɩ(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String s = id.trim();
        return s.length() > 0 && !"0".equals(s) && !"-1".equals(s)
                && !"null".equalsIgnoreCase(s) && !"unknown".equalsIgnoreCase(s);
    }

    /** Whether this is the app's main process. */
    public static boolean द(Context context) {
        if (context == null) {
            return true;
        }
        String process = Application.getProcessName();
        return TextUtils.isEmpty(process) || process.equals(context.getPackageName());
    }
}
