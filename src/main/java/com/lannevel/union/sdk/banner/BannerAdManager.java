/*
 * Static map from slot id to that slot's cached feed ads; ConcurrentHashMap allows concurrent
 * access to the map and rejects null keys and values, but the lists it stores are whatever callers
 * put in.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionFeedAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner 广告缓存，按广告位（首个为当前最优）
 */
public final class BannerAdManager {
    public static final Map<Long, List<UnionFeedAd>> bannerAdMap = new ConcurrentHashMap<>();

    private BannerAdManager() {
    }
}
