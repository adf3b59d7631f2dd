/*
 * Owns every preload cache and retry flag used by the waterfall package and starts each round of
 * requests. preLoadWfVideoAd sends each slot down the 04 bidding, 05 high-price, 06 other or plain
 * waterfall path. The plain path builds the tier list through WaterfallHelper, and fetchWaterfall
 * runs one task per tier on the slot's thread pool. Tasks and listeners in the package report back
 * through the static on…Finished hooks, which queue the next round on a shared pool, so retries
 * continue as a chain of executor tasks rather than as a loop. Caches are concurrent maps of
 * per-slot lists.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.mediation.AdLoaderCallback;
import com.lannevel.union.sdk.mediation.DrawVideoLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 瀑布流与竞价预加载：各场景的广告缓存（按 cpm 从高到低）、重试状态，以及瀑布流每一轮请求的发起。
 * 本包的各个任务与回调都由这里创建并启动。
 */
public final class BiddingAdManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile BiddingAdManager instance;

    /** 瀑布流激励视频缓存（00、02场景与重试） */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    /** 04 竞价激励视频缓存 */
    public static final Map<Long, List<UnionRewardVideoAd>> biddingRewardCache = new ConcurrentHashMap<>();
    /** 05 高价激励视频缓存 */
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceRewardCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> biddingFullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> highPriceFullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    /** 瀑布流信息流缓存，信息流偏移计算读取 */
    public static final Map<Long, List<UnionFeedAd>> feedAdMap = new ConcurrentHashMap<>();
    /** 展示后预加载的 draw 视频 */
    public static final Map<Long, List<UnionDrawVideoAd>> drawAdCache = new ConcurrentHashMap<>();

    // 偏移计算（WaterfallHelper）读取的缓存：04竞价、瀑布流激励、瀑布流全屏为同一份缓存
    static final Map<Long, List<UnionRewardVideoAd>> biddingAdMap = biddingRewardCache;
    /**
     * These are the same map objects as the public caches, not copies, so an insert through either
     * name is visible through both.
     */
    static final Map<Long, List<UnionRewardVideoAd>> loadedAdMap = rewardVideoCache;
    static final Map<Long, List<UnionFullScreenVideoAd>> cachedAdMap = fullScreenVideoCache;
    /**
     * Read by BiddingTierResolver.hasJdAd; nothing in this class writes them.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> jdAdMap = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> jdCachedAdMap = new ConcurrentHashMap<>();

    /** 04 竞价：请求中标记与已请求次数 */
    static final Map<Long, Boolean> biddingRunningMap = new ConcurrentHashMap<>();
    /**
     * Not read anywhere in this class.
     */
    static final Map<Long, Integer> retryCountMap = new ConcurrentHashMap<>();
    /** 瀑布流重试：重试中标记与已重试次数 */
    static final Map<Long, Boolean> retryingMap = new ConcurrentHashMap<>();
    /**
     * Number of interaction retry rounds already started per slot, compared against the configured
     * retry count in retryInteraction.
     */
    static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();

    /** 已发起的瀑布流轮数，超过 lcnCount 后只请求低价层 */
    static volatile int requestCount;
    /** 最高价广告位是否建线程池 */
    public static volatile boolean highestSlotEnabled;

    private BiddingAdManager() {
    }

    /**
     * The unsynchronized first check avoids taking the lock once the instance exists.
     */
    public static BiddingAdManager getInstance() {
        if (instance == null) {
            synchronized (BiddingAdManager.class) {
                if (instance == null) {
                    instance = new BiddingAdManager();
                }
            }
        }
        return instance;
    }

    private static AdxManager adx() {
        return AdTool.getAdTool().getAdxManager();
    }

    /**
     * Each call builds a fresh slot with the waterfall slot type and an ad count of 1, so rounds
     * never share mutable slot state.
     */
    private static UnionAdSlot newSlot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(adx().getWfSlotType(slotId)).setAdCount(1).build();
    }

    /**
     * 预加载激励/全屏视频：按广告位走 04 竞价、05 高价、06 其他或普通瀑布流（00、02）一轮请求。
     *
     * @param type    场景类型，仅记日志
     * @param slotIds 广告位
     * @param retry   一轮结束后是否接着重试（上限为配置的重试次数）
     */
    public void preLoadWfVideoAd(int type, List<Long> slotIds, final boolean retry) {
        // A null list is ignored; an empty list simply loops zero times.
        if (slotIds == null) {
            return;
        }
        for (final long slotId : slotIds) {
            List<AdSetting.Data.As.Wf.So> wfSoList = adx().getWfSoList(slotId);
            BLogger.d("UAD_WF_LOG", "预加载瀑布流视频 type=" + type + " slotId=" + slotId + " 瀑布流层数=" + wfSoList.size());
            // Slots with no configured tiers are skipped before any pool work is queued.
            if (wfSoList.isEmpty()) {
                continue;
            }
            UnionAdSlot slot = newSlot(slotId);
            // The bidding slot is handed to BiddingFourRetryTask as a whole; the slot built above
            // and the retry flag are not used on this path.
            if (slotId == adx().getBiddingSlotId()) {
                ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE).execute(new BiddingFourRetryTask(this));
                continue;
            }
            // The high flag keeps cacheRewardVideo from putting this slot's ads into either reward
            // cache.
            if (slotId == adx().getHighestSlotId()) {
                slot.setHigh(true);
                ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE).execute(new HighPriceRequestTask(this, slot, slotId, false));
                continue;
            }
            List<AdSetting.Data.As.Wf.So> wfList;
            // The other-ad slot gets its own tier list from handleOtherAdWaterfall and is flagged
            // on the slot.
            if (slotId == adx().getOtherAdSlotId()) {
                slot.setOtherAD(true);
                wfList = WaterfallHelper.handleOtherAdWaterfall(slotId, wfSoList);
            } else {
                wfList = WaterfallHelper.handleWaterfall(slotId, wfSoList);
            }
            // When retry is set, every outcome of either listener, success or failure, queues
            // another retry task; without it, the round ends after logging.
            fetchWaterfall(wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_WF_LOG", slotId + " 瀑布流缓存激励视频失败: " + msg);
                    if (retry) {
                        scheduleRetry(slotId);
                    }
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    BLogger.d("UAD_WF_LOG", slotId + " 瀑布流缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort());
                    if (retry) {
                        scheduleRetry(slotId);
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    BLogger.e("UAD_WF_LOG", slotId + " 瀑布流缓存全屏视频失败: " + msg);
                    if (retry) {
                        scheduleRetry(slotId);
                    }
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    // Only the full-screen result is inserted here; the reward result is just
                    // logged in this listener.
                    addSorted(fullScreenVideoCache, slotId, ad);
                    BLogger.d("UAD_WF_LOG", slotId + " 瀑布流缓存全屏视频成功 cpm=" + ad.getCpm() + " 缓存大小 " + fullScreenVideoCache.get(slotId).size());
                    if (retry) {
                        scheduleRetry(slotId);
                    }
                }
            });
        }
    }

    /** 插屏瀑布流预加载，失败或成功后按重试次数继续 */
    public void preLoadWfInteractionAd(long slotId) {
        retryInteraction(slotId);
    }

    /** 第三方 bidding 信息流预加载，每个 Bso 一个请求 */
    public void preLoadBiddingFeedAd(UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getBsoList(slot.getSlotId());
        for (int i = 0; i < bsoList.size(); i++) {
            ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FEED_AD_BIDDING_SCENE).execute(new BiddingFeedRequestTask(this, slot, bsoList, i));
        }
    }

    /** 第三方 bidding 插屏预加载，每个 Bso 一个请求 */
    public void preLoadBiddingInteractionAd(UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getBsoList(slot.getSlotId());
        for (int i = 0; i < bsoList.size(); i++) {
            ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.INSERT_AD_BIDDING_SCENE).execute(new BiddingInteractionRequestTask(this, slot, bsoList, i));
        }
    }

    /** 展示后预加载 draw 视频：从瀑布流首层渠道开始，失败按 tt -> gdt -> ks 补余 */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        if (adSlot == null) {
            return;
        }
        final long slotId = adSlot.getSlotId();
        UnionAdSlot slot;
        // Cloning leaves the caller's slot unchanged; if the slot cannot be cloned, no preload
        // happens.
        try {
            slot = adSlot.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = adx().getWfSoList(slotId);
        // Uses the first configured tier's channel, or tt when there are no tiers; tiers [gdt, ks]
        // lead to loading with "__sdk__gdt".
        String sdk = wfSoList.isEmpty() ? "tt" : wfSoList.get(0).getId();
        BLogger.d("UAD_LOG", "draw广告位 " + slotId + " 预加载 " + sdk);
        new DrawVideoLoader(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_LOG", "draw广告位 " + slotId + " 预加载失败 " + code + " : " + msg);
            }

            @Override
            public void onLoad(UnionDrawVideoAd ad) {
                // Draw ads are appended unsorted to a copy-on-write list, so readers can iterate
                // while a load completes.
                List<UnionDrawVideoAd> list = drawAdCache.get(slotId);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    drawAdCache.put(slotId, list);
                }
                list.add(ad);
                BLogger.d("UAD_LOG", "draw广告位 " + slotId + " 预加载成功 缓存大小 " + list.size());
            }
        }).loadWithSdk("__sdk__" + sdk, null);
    }

    /**
     * Locks the whole cache map so that list creation, insert and sort happen as one step; the
     * per-slot list is a plain ArrayList and relies on this lock for writes.
     */
    private static <T> void addSorted(Map<Long, List<T>> cache, long slotId, T ad) {
        synchronized (cache) {
            List<T> list = cache.get(slotId);
            if (list == null) {
                list = new ArrayList<>();
                cache.put(slotId, list);
            }
            list.add(ad);
            // Full-screen ads use FullComparatorSort and every other type uses ComparatorSort;
            // after sorting, index 0 is the entry that BiddingTierResolver reads as the best ad.
            if (ad instanceof UnionFullScreenVideoAd) {
                Collections.sort((List) list, new FullComparatorSort());
            } else {
                Collections.sort(list, new com.lannevel.union.sdk.utils.ComparatorSort());
            }
        }
    }

    /** 激励视频填充后放入对应缓存：04竞价进竞价缓存，普通与重试进瀑布流缓存；高价由高价任务自行缓存 */
    public static void cacheRewardVideo(UnionAdSlot slot, UnionRewardVideoAd ad) {
        // The bidding flag is checked first, so a slot with both flags set goes to the bidding
        // cache.
        if (slot.isBidding()) {
            addSorted(biddingRewardCache, slot.getSlotId(), ad);
        } else if (!slot.isHigh()) {
            addSorted(rewardVideoCache, slot.getSlotId(), ad);
        }
    }

    /**
     * 发起瀑布流一轮：各层转为 AdTypeInfo，在广告位线程池里并行请求；每个请求结束时触发 barrier 计数。
     */
    private void fetchWaterfall(List<AdSetting.Data.As.Wf.So> wfList, UnionAdSlot slot,
                                UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // Counted before the empty check, so an empty round still counts as a round.
        requestCount++;
        // On an empty tier list only the reward listener is told; the full-screen listener gets no
        // callback for this round.
        if (wfList == null || wfList.isEmpty()) {
            BLogger.d("UAD_WF_LOG", slot.getSlotId() + " 瀑布流为空，本轮不请求");
            if (rewardListener != null) {
                rewardListener.onError(-1, "瀑布流为空");
            }
            return;
        }
        List<AdTypeInfo> adTypeInfoList = new CopyOnWriteArrayList<>();
        for (AdSetting.Data.As.Wf.So so : wfList) {
            adTypeInfoList.add(new AdTypeInfo(so));
        }
        int total = adTypeInfoList.size();
        // fetchCounter：本轮尚未结束的请求数；fillCounter：已填充数
        AtomicInteger fetchCounter = new AtomicInteger(total);
        AtomicInteger fillCounter = new AtomicInteger(0);
        // A barrier with one party trips on every await, so each finishing request runs the
        // WaterfallCompletionCounter action once; with three tiers, the action runs three times in
        // a round.
        CyclicBarrier barrier = new CyclicBarrier(1, new WaterfallCompletionCounter(this, slot, total));
        // All tasks share the same info list, counters and barrier, and run on the pool keyed by
        // this slot id, which is also passed to each task.
        ExecutorService executor = ExecutorServiceFactory.getThreadPool(slot.getSlotId());
        for (int i = 0; i < total; i++) {
            executor.execute(new WfRewardVideoFetchTask(this, slot, adTypeInfoList, fetchCounter, fillCounter, fullScreenListener, rewardListener, barrier, executor));
        }
    }

    /**
     * Returns the first element cast to AdTypeInfo, or null for a null or empty list.
     */
    static AdTypeInfo peekAdTypeInfo(List list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (AdTypeInfo) list.get(0);
    }

    /**
     * Each retry starts from a fresh slot and carries the configured retry count with it.
     */
    private void scheduleRetry(long slotId) {
        ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE)
                .execute(new WaterfallRetryTask(this, newSlot(slotId), slotId, adx().getRetryCount(slotId)));
    }

    /** 插屏重试一轮：请求当前最优插屏之上的各层，次数不超过配置的重试次数 */
    private void retryInteraction(long slotId) {
        // A slot that is already retrying is skipped, so overlapping completions do not start
        // parallel rounds.
        if (Boolean.TRUE.equals(retryingMap.get(slotId))) {
            BLogger.d("UAD_CP_LOG", slotId + " 插屏重试正在执行，return");
            return;
        }
        // The cap counts rounds started; with a configured count of 3, the fourth call returns
        // here.
        int maxRetry = adx().getRetryCount(slotId);
        Integer count = retryCounts.get(slotId);
        if (count != null && count >= maxRetry) {
            BLogger.d("UAD_CP_LOG", slotId + " 插屏重试次数超过" + maxRetry + ", return");
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = adx().getWfSoList(slotId);
        int end = wfSoList.size() - 1;
        List<UnionInteractionAd> cached = interactionCache.get(slotId);
        try {
            // Only tiers above the cached best ad are retried. With five tiers and a best ad at
            // wfSort "3", end = min(4, 2) = 2, so tiers 0 to 2 are requested. A non-numeric wfSort
            // falls into the catch and all tiers are kept.
            if (cached != null && !cached.isEmpty()) {
                end = Math.min(end, Integer.parseInt(cached.get(0).getWfSort()) - 1);
            }
        } catch (Exception e) {
            // wfSort 不是层级时请求全部
        }
        // When the cached best is at wfSort "0", end is -1 and nothing is requested; an empty tier
        // list also ends here.
        if (end < 0) {
            BLogger.d("UAD_CP_LOG", slotId + " 已缓存最高层插屏，不再重试");
            return;
        }
        // The flag and count are set before any request goes out, so a callback that arrives
        // mid-loop sees this round as running.
        retryingMap.put(slotId, true);
        retryCounts.put(slotId, count == null ? 1 : count + 1);
        for (int i = 0; i <= end; i++) {
            AdSetting.Data.As.Wf.So so = wfSoList.get(i);
            UnionAdSlot slot = newSlot(slotId);
            // Every request in the round carries the same round number and retry switch "1", plus
            // its own tier's unit id, position, cpm and validity.
            slot.setRty_cn(retryCounts.get(slotId));
            slot.setWf_switch("1");
            slot.setUnitId(so.getSi());
            slot.setWf_sort(String.valueOf(so.getPos()));
            slot.setCpm(so.getCpm());
            slot.setValid_time(so.getVt());
            AdRequestRouter.requestInteraction(slot, so.getId(), new InteractionRetryListener(this, slot, slotId), null);
        }
    }

    // ---- 本包任务与回调调用的步骤 ----

    static void runWaterfall(BiddingAdManager manager, List<AdSetting.Data.As.Wf.So> wfList, UnionAdSlot slot,
                            UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        manager.fetchWaterfall(wfList, slot, rewardListener, fullScreenListener);
    }

    /** 激励/全屏重试一轮结束（wfSort 为 "-1" 表示失败），按次数继续重试 */
    static void onRetryFinished(BiddingAdManager manager, long slotId, String wfSort) {
        // The wfSort is only logged; the next retry is queued in the same way after success or
        // failure.
        BLogger.d("UAD_WF_RETRY_LOG", slotId + " 重试结束 wfSort=" + wfSort);
        manager.scheduleRetry(slotId);
    }

    /** 插屏重试一轮结束，按次数继续重试 */
    static void onInteractionRetryFinished(BiddingAdManager manager, long slotId, String wfSort) {
        BLogger.d("UAD_CP_LOG", slotId + " 插屏重试结束 wfSort=" + wfSort);
        // Runs the next interaction round on the interaction pool instead of on the callback's
        // thread.
        ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.INTERACTION_AD_SCENE).execute(() -> manager.retryInteraction(slotId));
    }

    /** 04 竞价一轮结束，发起下一轮 */
    static void onBiddingRoundFinished(BiddingAdManager manager) {
        ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE).execute(new BiddingFourRetryTask(manager));
    }

    /** 高价请求结束后按当前缓存的最高 cpm 再请求一次更高的层 */
    static void onHighPriceFinished(BiddingAdManager manager, long slotId, boolean isRetry, String cpm) {
        BLogger.d("UAD_FIVE", slotId + " 高价请求结束 cpm=" + cpm + " 再次请求=" + isRetry);
        // A fresh high-flagged slot is built so the next high-price request does not reuse the
        // finished one.
        UnionAdSlot slot = newSlot(slotId);
        slot.setHigh(true);
        ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE).execute(new HighPriceRequestTask(manager, slot, slotId, isRetry));
    }

    /**
     * Static pass-throughs that let package tasks reach AdRequestRouter through this class.
     */
    static void requestFeed(UnionAdSlot slot, String adn, UnionFeedAd.UnionFeedAdListener listener, AdLoaderCallback callback) {
        AdRequestRouter.requestFeed(slot, adn, listener, callback);
    }

    static void requestInteraction(UnionAdSlot slot, String adn, UnionInteractionAd.UnionInteractionAdListener listener, AdLoaderCallback callback) {
        AdRequestRouter.requestInteraction(slot, adn, listener, callback);
    }
}
