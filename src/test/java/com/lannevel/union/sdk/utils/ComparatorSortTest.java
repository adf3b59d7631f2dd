/*
 * Checks that ComparatorSort and FullComparatorSort order ads by cpm as a number, highest first,
 * with an unparsable cpm last. Each ad is a dynamic proxy that only knows its cpm, and the list's
 * toString prints the resulting order.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertEquals;


import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ComparatorSortTest {

    /**
     * The proxy answers getCpm and toString with the cpm and returns null for every other call. A
     * call to a method with a primitive result, such as hashCode, would then throw, so the
     * comparators must read only getCpm.
     */
    static <T> T ad(Class<T> type, String cpm) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> "getCpm".equals(method.getName()) ? cpm
                        : "toString".equals(method.getName()) ? cpm : null));
    }

    @Test
    public void highestCpmFirst() {
        List<UnionRewardVideoAd> rewards = new ArrayList<>(Arrays.asList(ad(UnionRewardVideoAd.class, "9.5"),
                ad(UnionRewardVideoAd.class, "30"), ad(UnionRewardVideoAd.class, "bad"), ad(UnionRewardVideoAd.class, "12")));
        Collections.sort(rewards, new ComparatorSort());
        // String order would give "9.5, bad, 30, 12" descending, so this result shows 9.5 and 12
        // are compared as numbers and "bad" is put after every number.
        assertEquals("[30, 12, 9.5, bad]", rewards.toString());

        List<UnionFullScreenVideoAd> full = new ArrayList<>(Arrays.asList(ad(UnionFullScreenVideoAd.class, "3"),
                ad(UnionFullScreenVideoAd.class, "100"), ad(UnionFullScreenVideoAd.class, "20.25")));
        Collections.sort(full, new FullComparatorSort());
        assertEquals("[100, 20.25, 3]", full.toString());
    }
}
