/*
 * Supplies thread pools for ad loading. There are fixed shared pools chosen by scene number, and
 * per-slot pools kept in a concurrent map. createThreadPool moves the current per-slot pools aside
 * and builds new ones sized from each slot's waterfall request count. It then shuts the old pools
 * down, waiting up to 10 seconds for each. The two slot-keyed getThreadPool overloads create a
 * pool on demand when the key is missing. A pool fetched before createThreadPool is shut down by
 * it, so callers must fetch again afterwards.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceFactory {


    public static final int FEED_AD_BIDDING_SCENE = 2;

    /**
     * Shares the value 4 with SPLASH_AD_SCENE, so getThreadPool(int) returns the splash pool for
     * it.
     */
    public static final int INSERT_AD_BIDDING_SCENE = 4;

    public static final int BANNER_AD_BIDDING_SCENE = 7;


    public static final int FULL_AD_SCENE = 1;

    public static final int SPLASH_AD_SCENE = 4;

    public static final int INTERACTION_AD_SCENE = 6;


    private static final ExecutorService threadFullPool = Executors.newFixedThreadPool(2, new NamedThreadFactory("full")); // 全屏视频广告位

    private static final ExecutorService threadSplashPool = Executors.newFixedThreadPool(4, new NamedThreadFactory("splash")); // 开屏广告位

    private static final ExecutorService threadInteractionAdPool = Executors.newFixedThreadPool(1, new NamedThreadFactory("insert")); // 插屏、互动广告位

    private static final ExecutorService threadBannerBiddingPool = Executors.newFixedThreadPool(1, new NamedThreadFactory("banner_bidding")); // banner 竞价广告位

    /**
     * Keys are "<slotId>_thread" for sized or default slot pools and "<slotId>_<num>" for pools
     * from getThreadPool(long, int). Both kinds are replaced by createThreadPool.
     */
    private static final Map<String, ExecutorService> sceneThreadAdPool = new ConcurrentHashMap<>();

    /**
     * Holds the replaced pools only while createThreadPool runs, and is empty again when it
     * returns.
     */
    private static final Map<String, ExecutorService> needClearThreadAdPool = new ConcurrentHashMap<>();

    // createThreadPool 的调用次数
    private static int CLEAR_COUNT = 0;

    private static String suffix = "_thread";


    /**
     * 为各广告位新建线程池，之前的线程池转入待回收列表
     * @param slotIds 需要新建线程池的广告位ID
     */
    public static void createThreadPool(List<Long> slotIds) {

        // Copying before the clear keeps a reference to every old pool so each one can be shut
        // down below.
        needClearThreadAdPool.putAll(sceneThreadAdPool);
        CLEAR_COUNT++;

        sceneThreadAdPool.clear();


        long bidFeedSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        long bidHighestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (bidFeedSlotId > 0) {
            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(bidFeedSlotId);
            // One thread more than the request count, so a count of 3 gives 4 threads and a count
            // of 0 gives 1.
            sceneThreadAdPool.put(bidFeedSlotId + suffix, Executors.newFixedThreadPool(reqCount + 1, new NamedThreadFactory("union_ad"))); // 信息流竞价广告位的线程池
        }
        // Both the flag and a positive id are required.
        if (BiddingAdManager.highestSlotEnabled && bidHighestSlotId > 0) {
            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(bidHighestSlotId);
            sceneThreadAdPool.put(bidHighestSlotId + suffix, Executors.newFixedThreadPool(reqCount + 1, new NamedThreadFactory("union_ad")));
        }
        if (otherSlotId > 0) {
            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(otherSlotId);
            sceneThreadAdPool.put(otherSlotId + suffix, Executors.newFixedThreadPool(reqCount + 1, new NamedThreadFactory("union_ad")));
        }
        // slotIds must be non-null. A key already added above is replaced by the put for the same
        // slot.
        for (int i = 0; i < slotIds.size(); i++) {
            BLogger.e("UAD_LOG", slotIds.get(i) + " 新建线程池 createThreadPool poolKey ：" + slotIds.get(i) + suffix);
            int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotIds.get(i));
            sceneThreadAdPool.put(slotIds.get(i) + suffix, Executors.newFixedThreadPool(reqCount + 1, new NamedThreadFactory("union_ad")));
        }


        BLogger.e("UAD_LOG", "需要回收的线程池大小 needClearThreadAdPool.size ：" + needClearThreadAdPool.size() + " sceneThreadAdPool.size=" + sceneThreadAdPool.size());

        // shutdown lets queued and running tasks finish. After 10 seconds shutdownNow interrupts
        // them, so this call can block for 10 seconds per old pool.
        for (ExecutorService oldPool : needClearThreadAdPool.values()) {
            oldPool.shutdown();
            try {
                if (!oldPool.awaitTermination(10, TimeUnit.SECONDS)) {
                    oldPool.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                BLogger.e("UAD_LOG","shutdownNow 处理中断异常" + e.getMessage());
            }
        }
        needClearThreadAdPool.clear();
    }

    /**
     * 根据场景获取线程池
     *
     * @return ExecutorService
     */
    public static ExecutorService getThreadPool(int scene) {

        // Unlisted scenes, including FEED_AD_BIDDING_SCENE (2), get the full-screen pool.
        switch (scene) {
            case FULL_AD_SCENE:
                return threadFullPool;

            case SPLASH_AD_SCENE:
                return threadSplashPool;

            case INTERACTION_AD_SCENE:
                return threadInteractionAdPool;

            case BANNER_AD_BIDDING_SCENE:
                return threadBannerBiddingPool;
            default:
                return threadFullPool;
        }
    }

    /**
     * 自建线程池
     *
     * @param slotId 广告位ID
     * @return ExecutorService
     */
    public static ExecutorService getThreadPool(long slotId) {
        String poolKey = slotId + suffix;
        // computeIfAbsent on the ConcurrentHashMap makes callers racing on the same slot share one
        // pool. A slot that createThreadPool has not sized gets 2 threads.
        return sceneThreadAdPool.computeIfAbsent(poolKey, key -> {
            BLogger.e("UAD_LOG", slotId + " 新建线程池 getThreadPool poolKey ：" + key);
            return Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
        });
    }

    public static ExecutorService getThreadPool(long slotId, int num) {
        // This key space is separate from "_thread": (1001, 1) gives "1001_1" and never shares
        // with getThreadPool(1001). num must be positive, or newFixedThreadPool throws.
        String poolKey = slotId + "_" + num;
        // This check happens apart from computeIfAbsent, so it affects only the log text and can
        // report "new" for a pool that another thread just created.
        boolean isNewPool = !sceneThreadAdPool.containsKey(poolKey);
        ExecutorService pool = sceneThreadAdPool.computeIfAbsent(poolKey, key -> {
            BLogger.e("UAD_LOG", "executorService poolKey ：" + key);
            return Executors.newFixedThreadPool(num, new NamedThreadFactory("union_ad"));
        });
        BLogger.e("UAD_LOG", (isNewPool ? "新建线程池：" : "复用线程池:") + poolKey);
        return pool;
    }
}
