/*
 * Orders reward video, feed and interaction ads by cpm, highest first, by parsing each ad's cpm
 * string as a double.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * 激励视频、信息流、插屏广告按 cpm 从高到低排序
 */
public final class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped to sort in descending order: with cpms "12" and "3.5", the ad
        // at 12 comes first.
        return Double.compare(cpm(b), cpm(a));
    }

    static double cpm(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFeedAd) {
            cpm = ((UnionFeedAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        }
        // Other types, a null cpm or unparseable text all count as 0, so those ads sort after any
        // ad with a positive cpm.
        return parse(cpm);
    }

    static double parse(String cpm) {
        try {
            // parseDouble throws NullPointerException on null and NumberFormatException on bad
            // text; both are caught here.
            return Double.parseDouble(cpm);
        } catch (Exception e) {
            return 0;
        }
    }
}
