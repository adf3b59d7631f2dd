/*
 * Picks, for an ad slot, the leading run of waterfall tiers (a `wfSoList` of
 * `AdSetting.Data.As.Wf.So` entries) that should be requested next. Each public builder first asks
 * a private or public offset method for an end index. That index comes from the `wfSort` of the
 * first ad stored for the slot in the shared static maps of `BiddingAdManager` or
 * `BannerAdManager`, or from a CPM comparison against held bidding ads. The builder then copies
 * entries 0 through that index, with -1 usually meaning the whole list. Several builders also drop
 * tiers above the `getLrqc()` CPM once `BiddingAdManager.requestCount` reaches `getLcnCount()`.
 * Every builder swallows exceptions and returns whatever it had collected so far.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdManager;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 瀑布流处理工具类，负责偏移量计算和瀑布流构建。
 */
public final class WaterfallHelper {

    // ---- 核心计算方法 ----

    /**
     * 重试场景下的 wfEndSort 偏移计算。
     */
    private static int computeWfEndSort(long slotId) {
        // -1 is the "no stored ad found" result; the value is also returned unchanged if any
        // lookup or parse below throws.
        int wfEndSort = -1;
        try {
            // value is the slot's configured waterfall request count; a stored list longer than it
            // moves the end one tier earlier.
            int value = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
            // The three maps are tried in order: bidding results, then loaded ads, then cached
            // ads. Only the first map holding a non-empty list for this slot decides the result.
            if (BiddingAdManager.biddingAdMap.size() > 0 && BiddingAdManager.biddingAdMap.containsKey(slotId) && BiddingAdManager.biddingAdMap.get(slotId) != null && BiddingAdManager.biddingAdMap.get(slotId).size() > 0) {
                if (AdTool.getAdTool().getAdxManager().isBiddingJD()) {
                    // 使用京东聚合时走特殊处理
                    wfEndSort = getBiddingOffset(slotId);
                } else {
                    // Example: the first stored ad has `wfSort` "3", the list holds 2 ads and
                    // value is 1, so 2 > 1 and the result is 3 - 1 = 2. A non-numeric `wfSort`
                    // throws here and leaves -1.
                    wfEndSort = Integer.parseInt(BiddingAdManager.biddingAdMap.get(slotId).get(0).getWfSort());
                    if (BiddingAdManager.biddingAdMap.get(slotId).size() > value) {
                        wfEndSort = wfEndSort - 1;
                    }
                }
            } else if (BiddingAdManager.loadedAdMap.size() > 0 && BiddingAdManager.loadedAdMap.containsKey(slotId) && BiddingAdManager.loadedAdMap.get(slotId) != null && BiddingAdManager.loadedAdMap.get(slotId).size() > 0) {
                // Same rule as the bidding branch, applied to loaded ads when no bidding result
                // exists for the slot.
                wfEndSort = Integer.parseInt(BiddingAdManager.loadedAdMap.get(slotId).get(0).getWfSort());
                if (BiddingAdManager.loadedAdMap.get(slotId).size() > value) {
                    wfEndSort = wfEndSort - 1;
                }
            } else if (BiddingAdManager.cachedAdMap.size() > 0 && BiddingAdManager.cachedAdMap.containsKey(slotId) && BiddingAdManager.cachedAdMap.get(slotId) != null && BiddingAdManager.cachedAdMap.get(slotId).size() > 0) {
                // Last fallback: cached ads. Without any of the three maps, -1 reaches the caller.
                wfEndSort = Integer.parseInt(BiddingAdManager.cachedAdMap.get(slotId).get(0).getWfSort());
                if (BiddingAdManager.cachedAdMap.get(slotId).size() > value) {
                    wfEndSort = wfEndSort - 1;
                }
            }
        } catch (Exception w) {
            // ignore
        }
        BLogger.d("UAD_RETRY_LOG", "wfEndSort -->" + wfEndSort);
        return wfEndSort;
    }

    /**
     * 重试瀑布流构建（支持 CPM 筛选）。
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> applyRetryWaterfall(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> tempRetryList = new CopyOnWriteArrayList<>();
        try {
            // The +1 turns the end index into a tier count; a -1 result becomes 0 here.
            int wfEnd = computeWfEndSort(slotId) + 1;
            // Clamps the count so `wfSoList.get(j)` stays in range when the stored `wfSort` points
            // past the end of this list.
            if (wfEnd >= wfSoList.size()) wfEnd = wfSoList.size();
            // A count of 0 means no stored ad was found, so every tier is retried. Example:
            // `computeWfEndSort` returns -1, so wfEnd = 0, which becomes `size()`. The same
            // happens when a `wfSort` of "0" was reduced to -1.
            if (wfEnd == 0) wfEnd = wfSoList.size();
            for (int j = 0; j < wfEnd; j++) {
                if (wfEnd > wfSoList.size()) break;
                // 根据 cpm 筛选低价填充
                if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                    // A tier CPM that is not a number throws here and ends the loop, so the tiers
                    // collected before it are returned.
                    if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                        BLogger.d("UAD_RETRY_CPM_LOG", slotId + " handleWfRetryMap wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                        tempRetryList.add(wfSoList.get(j));
                    }
                } else {
                    tempRetryList.add(wfSoList.get(j));
                }
            }
            BLogger.d("UAD_WF_RETRY_LOG", "从顶部到第" + wfEnd + "层重试");
        } catch (Exception e) {
            // On failure the partly filled list is still returned, never null.
            BLogger.d("UAD_WF_RETRY_LOG", "handleWfRetryMap error:" + e.getMessage());
        }
        return tempRetryList;
    }

    /**
     * 瀑布流构建（支持 CPM 筛选）。
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> handleWaterfall(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> needRequestWf = new CopyOnWriteArrayList<>();
        try {
            // -1 (nothing stored for the slot) sends control to the whole-list branch below.
            int wfOffset = getWfEndSort(slotId);
            BLogger.d("UAD_WF_LOG", "wfOffset= " + wfOffset);
            if (wfOffset >= 0) {
                // Converts the end index into a tier count. Example: offset 2 becomes 3, so tiers
                // 0, 1 and 2 are considered.
                wfOffset++;
                if (wfOffset >= wfSoList.size()) wfOffset = wfSoList.size();
                for (int j = 0; j < wfOffset; j++) {
                    // Same CPM cut-off as in `applyRetryWaterfall`; it can shrink the result below
                    // the computed count.
                    if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            BLogger.d("UAD_RETRY_CPM_LOG", slotId + " handleWfMap wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                            needRequestWf.add(wfSoList.get(j));
                        }
                    } else {
                        needRequestWf.add(wfSoList.get(j));
                    }
                }
            } else {
                // With no stored ad, every tier is considered, still subject to the CPM cut-off.
                for (int j = 0; j < wfSoList.size(); j++) {
                    if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            BLogger.d("UAD_RETRY_CPM_LOG", slotId + "handleWfMap wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                            needRequestWf.add(wfSoList.get(j));
                        }
                    } else {
                        needRequestWf.add(wfSoList.get(j));
                    }
                }
            }
            BLogger.d("UAD_WF_LOG", "slotId=" + slotId + " 瀑布流缓存size= " + needRequestWf.size());
        } catch (Exception e) {
            BLogger.d("UAD_WF_LOG", "handleWfMap error:" + e.getMessage());
        }
        return needRequestWf;
    }

    /**
     * 信息流瀑布流构建。
     */
    public static Vector<AdSetting.Data.As.Wf.So> handleFeedWaterfall(List<AdSetting.Data.As.Wf.So> wfSoList, long slotId) {
        Vector<AdSetting.Data.As.Wf.So> cacheWfSoList = new Vector<>();
        try {
            // The feed offset comes only from `feedAdMap`. It is compared with the slot's cache
            // size rather than the waterfall request count.
            int wfEndSort = getFeedOffset(slotId);
            BLogger.d("UAD_FEED_LOG", "feedAd handleFeedWfMap wfSoList.size：" + wfSoList.size() + "  feedAd从顶部到第" + wfEndSort + "层进行竞价请求");
            // Out-of-range or negative offsets fall back to the last index. Example: 5 tiers with
            // offset 7 or -1 gives 4, so all 5 are copied. With an empty list this gives -1 and
            // the loop copies nothing.
            if (wfEndSort + 1 > wfSoList.size() || wfEndSort < 0) wfEndSort = wfSoList.size() - 1;
            // No CPM filter here: every tier up to the end index is copied in order, so index j of
            // the result matches j of the input.
            for (int j = 0; j < wfEndSort + 1; j++) {
                cacheWfSoList.add(wfSoList.get(j));
                BLogger.d("UAD_FEED_LOG", "feedAd handleFeedWfMap wfSo source：" + cacheWfSoList.get(j).getId() + " cpm:" + cacheWfSoList.get(j).getCpm() + " unitId:" + cacheWfSoList.get(j).getSi());
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedAd handleFeedWfMap error：" + e.getMessage());
        }
        return cacheWfSoList;
    }

    /**
     * Banner 瀑布流构建。
     */
    public static Vector<AdSetting.Data.As.Wf.So> handleBannerWaterfall(List<AdSetting.Data.As.Wf.So> wfSoList, long slotId) {
        Vector<AdSetting.Data.As.Wf.So> cacheWfSoList = new Vector<>();
        try {
            // The banner offset is read from `BannerAdManager.bannerAdMap`, not from
            // `BiddingAdManager`.
            int wfEndSort = getBannerOffset(slotId);
            BLogger.d("UAD_BANNER_LOG", "Banner从顶部到第" + wfEndSort + "层进行竞价请求");
            // Same fallback as the feed builder: an invalid offset means the whole list. Example:
            // offset 1 with 4 tiers copies tiers 0 and 1.
            if (wfEndSort + 1 > wfSoList.size() || wfEndSort < 0) wfEndSort = wfSoList.size() - 1;
            for (int j = 0; j < wfEndSort + 1; j++) {
                cacheWfSoList.add(wfSoList.get(j));
            }
            BLogger.d("UAD_LOG", "slotId=" + slotId + " banner瀑布流size= " + cacheWfSoList.size());
        } catch (Exception e) {
            BLogger.d("UAD_LOG", "handleBannerWfMap error:" + e.getMessage());
        }
        return cacheWfSoList;
    }

    /**
     * 其他广告的重试瀑布流构建（支持 CPM 筛选）。
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> handleOtherAdWaterfall(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> needRequestWf = new CopyOnWriteArrayList<>();
        try {
            // This offset is the raw `wfSort` of the first bidding or loaded ad, with no one-tier
            // reduction and no `cachedAdMap` fallback.
            int otherAdOffset = getOtherAdEndSort(slotId);
            if (otherAdOffset >= 0) {
                otherAdOffset++;
                // Clamps the count to the list size. Example: offset 9 on 6 tiers becomes 10 and
                // is then cut to 6.
                if (otherAdOffset > wfSoList.size()) otherAdOffset = wfSoList.size();
                for (int j = 0; j < otherAdOffset; j++) {
                    // Same CPM cut-off as the other retry builders.
                    if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            BLogger.d("UAD_RETRY_CPM_LOG", slotId + "  wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                            needRequestWf.add(wfSoList.get(j));
                        }
                    } else {
                        needRequestWf.add(wfSoList.get(j));
                    }
                }
            } else {
                // No bidding or loaded ad for the slot, so the whole list is considered.
                for (int j = 0; j < wfSoList.size(); j++) {
                    if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                        if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                            BLogger.d("UAD_RETRY_CPM_LOG", slotId + "  wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                            needRequestWf.add(wfSoList.get(j));
                        }
                    } else {
                        needRequestWf.add(wfSoList.get(j));
                    }
                }
            }
            BLogger.d("UAD_THIRD", "otherAdOffset= " + otherAdOffset + "重试06瀑布流长度：" + needRequestWf.size());
        } catch (Exception e) {
            BLogger.d("UAD_LOG", "handlerOtherADMap error:" + e.getMessage());
        }
        return needRequestWf;
    }

    /**
     * 解析偏移: 根据 slotIdBuff 中的所有竞价广位和 biddingSlotId 计算。
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> handleBiddingWaterfall(List<AdSetting.Data.As.Wf.So> wfSoList) {
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> needRequestWf = new CopyOnWriteArrayList<>();
        try {
            // biddingSlotId only labels the log lines here; the offset below is computed across
            // every slot in `slotIdBuff`.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            // The end offset defaults to the last index, so it is negative only when `wfSoList` is
            // empty.
            int wfEndSort = getBiddingEndOffset(wfSoList);
            BLogger.d("UAD_LOG", "从顶部到第" + wfEndSort + "层进行竞价请求");
            // An empty input list returns an empty result straight away.
            if (wfEndSort < 0) return needRequestWf;
            // The offset is found by scanning this same list, so this clamp only matters if the
            // list changes while being read.
            if (wfEndSort + 1 > wfSoList.size()) wfEndSort = wfSoList.size() - 1;
            for (int j = 0; j < wfEndSort + 1; j++) {
                // Same CPM cut-off as the other builders.
                if (BiddingAdManager.requestCount >= AdTool.getAdTool().getAdxManager().getLcnCount() && AdTool.getAdTool().getAdxManager().getLcnCount() > 0) {
                    if (Double.parseDouble(wfSoList.get(j).getCpm()) <= AdTool.getAdTool().getAdxManager().getLrqc()) {
                        BLogger.d("UAD_RETRY_CPM_LOG", biddingSlotId + " wfSoList.get(j).getCpm() " + wfSoList.get(j).getCpm());
                        needRequestWf.add(wfSoList.get(j));
                    }
                } else {
                    needRequestWf.add(wfSoList.get(j));
                }
            }
            BLogger.d("UAD_LOG", "slotId=" + biddingSlotId + " 04瀑布流缓存size= " + needRequestWf.size());
        } catch (Exception e) {
            // The partly filled list is returned on any failure.
            BLogger.d("UAD_LOG", "handleWfMap error:" + e.getMessage());
        }
        return needRequestWf;
    }

    // ---- 其他 wfEndSort 计算方法 ----

    /** 瀑布流结束层级计算 */
    public static int getWfEndSort(long slotId) {
        // Same lookup as `computeWfEndSort`, logged under a different tag. Public because
        // `handleWaterfall` and outside callers use it.
        int wfEndSort = -1;
        try {
            // Waterfall request count for the slot: a stored list longer than this moves the end
            // back one tier.
            int value = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
            if (BiddingAdManager.biddingAdMap.size() > 0 && BiddingAdManager.biddingAdMap.containsKey(slotId) && BiddingAdManager.biddingAdMap.get(slotId) != null && BiddingAdManager.biddingAdMap.get(slotId).size() > 0) {
                if (AdTool.getAdTool().getAdxManager().isBiddingJD()) {
                    // 使用京东聚合时走特殊处理
                    wfEndSort = getBiddingOffset(slotId);
                } else {
                    wfEndSort = Integer.parseInt(BiddingAdManager.biddingAdMap.get(slotId).get(0).getWfSort());
                    if (BiddingAdManager.biddingAdMap.get(slotId).size() > value) {
                        wfEndSort = wfEndSort - 1;
                    }
                }
            } else if (BiddingAdManager.loadedAdMap.size() > 0 && BiddingAdManager.loadedAdMap.containsKey(slotId) && BiddingAdManager.loadedAdMap.get(slotId) != null && BiddingAdManager.loadedAdMap.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(BiddingAdManager.loadedAdMap.get(slotId).get(0).getWfSort());
                if (BiddingAdManager.loadedAdMap.get(slotId).size() > value) {
                    wfEndSort = wfEndSort - 1;
                }
            } else if (BiddingAdManager.cachedAdMap.size() > 0 && BiddingAdManager.cachedAdMap.containsKey(slotId) && BiddingAdManager.cachedAdMap.get(slotId) != null && BiddingAdManager.cachedAdMap.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(BiddingAdManager.cachedAdMap.get(slotId).get(0).getWfSort());
                if (BiddingAdManager.cachedAdMap.get(slotId).size() > value) {
                    wfEndSort = wfEndSort - 1;
                }
            }
        } catch (Exception w) {
            // ignore
        }
        BLogger.d("UAD_LOG", "wfEndSort -->" + wfEndSort);
        return wfEndSort;
    }

    /** 其他广告的结束层级计算 */
    private static int getOtherAdEndSort(long slotId) {
        // -1 is returned when neither the bidding map nor the loaded map holds an ad for the slot,
        // or when a parse fails.
        int wfEndSort = -1;
        try {
            AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (BiddingAdManager.biddingAdMap.size() > 0 && BiddingAdManager.biddingAdMap.containsKey(slotId) && BiddingAdManager.biddingAdMap.get(slotId) != null && BiddingAdManager.biddingAdMap.get(slotId).size() > 0) {
                // The stored ad's `wfSort` is used as is. Example: `wfSort` "4" gives 4, and
                // `handleOtherAdWaterfall` then takes tiers 0 through 4.
                wfEndSort = Integer.parseInt(BiddingAdManager.biddingAdMap.get(slotId).get(0).getWfSort());
            } else if (BiddingAdManager.loadedAdMap.size() > 0 && BiddingAdManager.loadedAdMap.containsKey(slotId) && BiddingAdManager.loadedAdMap.get(slotId) != null && BiddingAdManager.loadedAdMap.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(BiddingAdManager.loadedAdMap.get(slotId).get(0).getWfSort());
            }
        } catch (Exception w) {
            // ignore
        }
        BLogger.d("UAD_THIRD", "OtherAD EndSort -->" + wfEndSort);
        return wfEndSort;
    }

    private static int getFeedOffset(long slotId) {
        int wfEndSort = -1;
        try {
            // Unlike `getWfEndSort`, the threshold here is the slot's cache size.
            int value = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (BiddingAdManager.feedAdMap.size() > 0 && BiddingAdManager.feedAdMap.containsKey(slotId) && BiddingAdManager.feedAdMap.get(slotId) != null && BiddingAdManager.feedAdMap.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(BiddingAdManager.feedAdMap.get(slotId).get(0).getWfSort());
                // Example: `wfSort` "2" with 3 stored feed ads and a cache size of 2 gives 1.
                if (BiddingAdManager.feedAdMap.get(slotId).size() > value) wfEndSort = wfEndSort - 1;
            }
        } catch (Exception w) {}
        BLogger.d("UAD_FEED_LOG", "getFeedOffset wfEndSort:" + wfEndSort);
        return wfEndSort;
    }

    private static int getBannerOffset(long slotId) {
        int wfEndSort = -1;
        try {
            // Banner ads use the same cache-size threshold as feed ads.
            int value = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            if (BannerAdManager.bannerAdMap.size() > 0 && BannerAdManager.bannerAdMap.containsKey(slotId) && BannerAdManager.bannerAdMap.get(slotId) != null && BannerAdManager.bannerAdMap.get(slotId).size() > 0) {
                wfEndSort = Integer.parseInt(BannerAdManager.bannerAdMap.get(slotId).get(0).getWfSort());
                // A list longer than the cache size moves the end one tier earlier, as in
                // `getFeedOffset`.
                if (BannerAdManager.bannerAdMap.get(slotId).size() > value) wfEndSort = wfEndSort - 1;
            }
        } catch (Exception w) {}
        BLogger.d("UAD_BANNER_LOG", "getBannerOffset EndSort -->" + wfEndSort);
        return wfEndSort;
    }

    /**
     * Bidding 偏移量计算：返回第一个 cpm 不高于当前最高竞价广告 cpm 的层级。
     */
    private static int getBiddingOffset(long slotId) {
        try {
            // Tiers are read from the manager's list for the slot, not from the list the caller is
            // filtering.
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
            try {
                List<UnionRewardVideoAd> unionRewardVideoAdList = new ArrayList<>();
                // 04 竞价
                if (BiddingTierResolver.hasBiddingAd(slotId)) {
                    // At most two candidates are gathered: the first bidding ad and the first JD
                    // ad of this slot.
                    unionRewardVideoAdList.add(BiddingAdManager.biddingAdMap.get(slotId).get(0));
                }
                // 京东
                if (BiddingTierResolver.hasJdAd(slotId)) {
                    UnionRewardVideoAd jdAd;
                    // The live JD map is preferred; the cached JD map is used only when the live
                    // one has nothing for the slot.
                    if (BiddingAdManager.jdAdMap.containsKey(slotId) && BiddingAdManager.jdAdMap.get(slotId).size() > 0) {
                        jdAd = BiddingAdManager.jdAdMap.get(slotId).get(0);
                        unionRewardVideoAdList.add(jdAd);
                    } else if (BiddingAdManager.jdCachedAdMap.containsKey(slotId) && BiddingAdManager.jdCachedAdMap.get(slotId).size() > 0) {
                        jdAd = BiddingAdManager.jdCachedAdMap.get(slotId).get(0);
                        unionRewardVideoAdList.add(jdAd);
                    }
                }

                // Only the ad that `ComparatorSort` puts first is used as the price reference.
                Collections.sort(unionRewardVideoAdList, new ComparatorSort());

                for (int i = 0; i < wfSoList.size(); i++) {
                    // Returns the first tier whose CPM is at or below the reference ad's CPM.
                    // Example: tier CPMs 80, 50, 30 against a reference of 55 give index 1.
                    if (Double.parseDouble(wfSoList.get(i).getCpm()) <= Double.parseDouble(unionRewardVideoAdList.get(0).getCpm())) {
                        return i;
                    }
                }
            } catch (Exception e) {
                // With no candidate ad, `get(0)` throws and lands here, so the method falls
                // through to -1.
                BLogger.e("UAD_LOG", "getOffset error:" + e.getMessage());
            }
        } catch (Exception e) {
            // ignore
        }
        // -1 also covers the case where every tier is priced above the reference. Callers treat -1
        // as "no offset".
        return -1;
    }

    private static int getBiddingEndOffset(List<AdSetting.Data.As.Wf.So> wfSoList) {
        // Defaults to the last index, so a failure or an unmatched price still yields the whole
        // list.
        int wfEndSort = wfSoList.size() - 1;
        try {
            List<UnionRewardVideoAd> unionRewardVideoAdList = new ArrayList<>();
            // 04 当前竞价
            if (BiddingTierResolver.hasCurrentBiddingAd()) {
                // The current bidding slot's first ad joins the candidates before the buffered
                // slots are scanned.
                unionRewardVideoAdList.add(BiddingAdManager.biddingAdMap.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            // 遍历所有 slotIdBuff 中的竞价广位
            List<Long> slotIdBuffSet = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            boolean isJD = AdTool.getAdTool().getAdxManager().isBiddingJD();
            for (int i = 0; i < slotIdBuffSet.size(); i++) {
                // 04 竞价结果
                if (BiddingTierResolver.hasBiddingAd(slotIdBuffSet.get(i))) {
                    unionRewardVideoAdList.add(BiddingAdManager.biddingAdMap.get(slotIdBuffSet.get(i)).get(0));
                }
                // 京东竞价
                if (isJD && BiddingTierResolver.hasJdAd(slotIdBuffSet.get(i))) {
                    UnionRewardVideoAd jdAd;
                    if (BiddingAdManager.jdAdMap.containsKey(slotIdBuffSet.get(i)) && BiddingAdManager.jdAdMap.get(slotIdBuffSet.get(i)).size() > 0) {
                        jdAd = BiddingAdManager.jdAdMap.get(slotIdBuffSet.get(i)).get(0);
                    } else if (BiddingAdManager.jdCachedAdMap.containsKey(slotIdBuffSet.get(i)) && BiddingAdManager.jdCachedAdMap.get(slotIdBuffSet.get(i)).size() > 0) {
                        jdAd = BiddingAdManager.jdCachedAdMap.get(slotIdBuffSet.get(i)).get(0);
                    } else {
                        // A slot flagged as having a JD ad, but with neither JD map holding one,
                        // adds nothing.
                        continue;
                    }
                    unionRewardVideoAdList.add(jdAd);
                }
            }

            // All gathered candidates are ordered together, and only the first one sets the price
            // threshold.
            Collections.sort(unionRewardVideoAdList, new ComparatorSort());

            for (int i = 0; i < wfSoList.size(); i++) {
                // The first tier priced at or below that threshold ends the waterfall. Example:
                // tiers 100, 70, 40 with a threshold of 70 give 1.
                if (Double.parseDouble(wfSoList.get(i).getCpm()) <= Double.parseDouble(unionRewardVideoAdList.get(0).getCpm())) {
                    wfEndSort = i;
                    break;
                }
            }
        } catch (Exception e) {
            // With no candidates at all, `get(0)` throws and the default last index is kept, so
            // the whole list is requested.
            BLogger.e("UAD_LOG", "getBiddingOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "04场景请求偏移biddingOffset -->" + wfEndSort);
        return wfEndSort;
    }
}
