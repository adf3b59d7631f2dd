/*
 * Increments a per-day count of rewarded video displays in a private SharedPreferences file, keyed
 * by the local date formatted as yyyyMMdd. It does nothing when the tool has no context yet.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当天激励类视频广告的展示次数，按日期存于 SharedPreferences。
 */
public final class UnionRewardAdCountUtils {
    static final String PREFS = "union_reward_ad_count";

    private UnionRewardAdCountUtils() {
    }

    public static synchronized void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // This is a read-modify-write; the synchronized method keeps concurrent in-process calls
        // from losing counts, while apply writes to disk asynchronously.
        sp.edit().putInt(today, sp.getInt(today, 0) + 1).apply();
    }
}
