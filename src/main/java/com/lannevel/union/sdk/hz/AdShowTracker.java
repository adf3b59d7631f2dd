/*
 * Records, in a private SharedPreferences file, the last time an app-type ad for each package name
 * was shown.
 */
package com.lannevel.union.sdk.hz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * 记下展示过的应用类广告的包名与最近展示时间（SharedPreferences）。
 */
public final class AdShowTracker {
    static final String PREFS = "union_ad_show_pkg";

    private AdShowTracker() {
    }

    public static void trackShow(String packageName) {
        Context context = AdUnionTool.getAdTool().getContext();
        // Does nothing before AdUnionTool.init has stored a context, or when the package name is
        // empty.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Uses one key per package, so showing the same package again overwrites its time; apply
        // writes to disk asynchronously.
        sp.edit().putLong(packageName, System.currentTimeMillis()).apply();
    }
}
