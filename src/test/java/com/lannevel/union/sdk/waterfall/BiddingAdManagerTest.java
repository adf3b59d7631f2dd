/*
 * Tests waterfall preloading in BiddingAdManager and tier selection in WaterfallHelper and
 * BiddingTierResolver, with one slot in SETTING per scenario. Preloads run off the main thread and
 * post back to the main looper. Each test therefore starts a preload, pumps with run until a
 * static cache reaches the expected size, and then checks cached cpm and sort values and the retry
 * counters. Those caches and counters are static and shared through the singleton, so setUp clears
 * them all and resets requestCount. The last two tests call the selection helpers directly on
 * tiers() with hand-made cached ads.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.banner.BannerAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.adx.AdxServer;

/** Waterfall preloads through BiddingAdManager over the stand-in networks: a unit id starting with "nofill" has no fill. */
@RunWith(RobolectricTestRunner.class)
public class BiddingAdManagerTest {
    /**
     * Slots 12 and 13 are the ones named by "hsi" and "bsi", and their tests expect ads in the
     * high-price and bidding caches. "lcn" 3 and "lrqc" 15 are the round limit and cpm ceiling
     * used at the end of the tier test. "rc" and "rty" are set per slot. Slot 10's fourth entry is
     * marked "at":"fs", slot 14 has only "bso" entries, slot 15 also has "ui" units, and slot 20
     * has no entries, so tiers() supplies them.
     */
    private static final String SETTING = "{\"code\":0,\"data\":{\"server\":\"%s\",\"ai\":{\"tt\":\"t\",\"gdt\":\"g\",\"ks\":\"k\"},"
            + "\"hsi\":12,\"bsi\":13,\"lcn\":3,\"lrqc\":15,\"as\":["
            + "{\"id\":10,\"wf\":{\"rc\":10,\"so\":[" + so("tt", "nofill-a", 0, 30) + "," + so("gdt", "g-b", 1, 20) + ","
            + so("ks", "k-c", 2, 10) + ",{\"id\":\"tt\",\"si\":\"t-fs\",\"pos\":3,\"cpm\":\"15\",\"at\":\"fs\"}]}},"
            + "{\"id\":11,\"wf\":{\"rc\":10,\"rty\":2,\"so\":[" + so("tt", "t-a", 0, 30) + "," + so("gdt", "g-b", 1, 20) + "," + so("ks", "k-c", 2, 10) + "]}},"
            + "{\"id\":12,\"wf\":{\"so\":[" + so("tt", "nofill-h", 0, 30) + "," + so("gdt", "g-h", 1, 20) + "]}},"
            + "{\"id\":13,\"wf\":{\"rty\":2,\"so\":[" + so("gdt", "g-four", 0, 20) + "]}},"
            + "{\"id\":14,\"wf\":{\"bso\":[{\"id\":\"gdt\",\"si\":\"g-bid\",\"vt\":600000},{\"id\":\"ks\",\"si\":\"nofill-k\"}]}},"
            + "{\"id\":15,\"ui\":{\"tt\":\"nofill-tt\",\"gdt\":\"g-dr\"},\"wf\":{\"so\":[" + so("tt", "x", 0, 5) + "]}},"
            + "{\"id\":16,\"wf\":{\"so\":[" + so("tt", "nofill-1", 0, 9) + "," + so("ks", "nofill-2", 1, 8) + "]}},"
            + "{\"id\":17,\"wf\":{\"rty\":1,\"so\":[" + so("gdt", "g-i", 0, 9) + "," + so("ks", "nofill-i", 1, 8) + "]}},"
            + "{\"id\":20,\"wf\":{\"rc\":10,\"cs\":1}}]}}";

    /**
     * Builds one entry with vt fixed at 600000 and cpm as a string. The pos becomes the loaded
     * ad's wfSort, so so("gdt", "g-b", 1, 20) yields an ad printed by cpms as "20@1".
     */
    private static String so(String id, String si, int pos, int cpm) {
        return "{\"id\":\"" + id + "\",\"si\":\"" + si + "\",\"pos\":" + pos + ",\"vt\":600000,\"cpm\":\"" + cpm + "\"}";
    }

    private AdxServer server;
    /**
     * One shared instance across tests, so only the state that setUp clears is reset between them.
     */
    private final BiddingAdManager manager = BiddingAdManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), String.format(SETTING, server.url()), null, null);
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(BiddingAdManager.rewardVideoCache, BiddingAdManager.biddingRewardCache,
                BiddingAdManager.highPriceRewardCache, BiddingAdManager.fullScreenVideoCache, BiddingAdManager.feedBiddingCache,
                BiddingAdManager.biddingInteractionCache, BiddingAdManager.interactionCache, BiddingAdManager.drawAdCache,
                BiddingAdManager.retryCounts, BiddingAdManager.retryingMap, BiddingAdManager.retryCountMap, BiddingAdManager.biddingRunningMap)) {
            m.clear();
        }
        // requestCount counts waterfall rounds; the tier test sets it to 3 to cross the lcn limit,
        // so it must start at zero.
        BiddingAdManager.requestCount = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, then a little longer so chained rounds finish. */
    private static void run(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A slot with no list counts as 0, so conditions can be polled before the first ad is cached.
     */
    private static int size(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> list = cache.get(slotId);
        return list == null ? 0 : list.size();
    }

    private static List<String> cpms(List<UnionRewardVideoAd> ads) {
        List<String> out = new ArrayList<>();
        for (UnionRewardVideoAd ad : ads) {
            out.add(ad.getCpm() + "@" + ad.getWfSort());
        }
        return out;
    }

    @Test
    public void preloadFillsRewardAndFullScreenCachesSortedByCpm() throws Exception {
        // Tier 0 ("nofill-a") gives nothing, tiers 1 and 2 fill the reward cache as 20 then 10,
        // and the "fs" tier at pos 3 goes to the full-screen cache alone.
        manager.preLoadWfVideoAd(0, Collections.singletonList(10L), false);
        run(() -> size(BiddingAdManager.rewardVideoCache, 10) == 2 && size(BiddingAdManager.fullScreenVideoCache, 10) == 1);

        assertEquals(Arrays.asList("20@1", "10@2"), cpms(BiddingAdManager.rewardVideoCache.get(10L)));
        UnionFullScreenVideoAd full = BiddingAdManager.fullScreenVideoCache.get(10L).get(0);
        assertEquals("15", full.getCpm());
        assertEquals("3", full.getWfSort());
    }

    @Test
    public void everyTierFailingReportsOneError() throws Exception {
        final List<String> errors = new ArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(16).setAdCount(1).build();
        // Calls runWaterfall directly on slot 16, whose two entries both have no fill, with null
        // as the last argument.
        BiddingAdManager.runWaterfall(manager, AdTool.getAdTool().getAdxManager().getWfSoList(16), slot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        errors.add(msg);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        errors.add("loaded");
                    }
                }, null);
        run(() -> !errors.isEmpty());

        // Two failing tiers must produce a single onError and leave the reward cache without a
        // list for the slot.
        assertEquals(1, errors.size());
        assertNull(BiddingAdManager.rewardVideoCache.get(16L));
    }

    @Test
    public void retryRoundsRequestTiersAboveBestAdAndStopAtRetryCount() throws Exception {
        // the best cached ad sits at tier 0, so the first round and each of the 2 retries ask tier 0 alone
        BiddingAdManager.rewardVideoCache.put(11L, new ArrayList<>(Collections.singletonList(rewardAd("0"))));
        // Passing true here is what makes the retry rounds run; slot 11 has "rty" 2.
        manager.preLoadWfVideoAd(0, Collections.singletonList(11L), true);
        run(() -> size(BiddingAdManager.rewardVideoCache, 11) >= 4);

        // Four ads are the seeded one plus one cpm-30 load from tier 0 in each of the three
        // rounds. Sorting puts 30 ahead of the seeded ad's 20. After the retries, retryCounts
        // holds 2 and retryingMap is false.
        assertEquals(4, size(BiddingAdManager.rewardVideoCache, 11));
        assertEquals(Integer.valueOf(2), BiddingAdManager.retryCounts.get(11L));
        assertFalse(BiddingAdManager.retryingMap.get(11L));
        assertEquals("30", BiddingAdManager.rewardVideoCache.get(11L).get(0).getCpm());
    }

    @Test
    public void highPriceRequestFillsItsCacheAndRetriesOnlyHigherTiers() throws Exception {
        manager.preLoadWfVideoAd(0, Collections.singletonList(12L), false);
        // Slot 12's tier 0 has no fill and tier 1 (gdt, cpm 20) fills, landing in
        // highPriceRewardCache rather than the ordinary reward cache.
        run(() -> size(BiddingAdManager.highPriceRewardCache, 12) >= 1);

        assertEquals(Collections.singletonList("20@1"), cpms(BiddingAdManager.highPriceRewardCache.get(12L)));
        assertNull(BiddingAdManager.rewardVideoCache.get(12L));
        List<AdSetting.Data.As.Wf.So> wf = AdTool.getAdTool().getAdxManager().getWfSoList(12);
        // With the tier-1 ad cached, resolveTierIndex is expected to give 0, the only tier above
        // it.
        assertEquals(0, BiddingTierResolver.resolveTierIndex(12, wf));
    }

    @Test
    public void biddingSlotRunsRetryCountRounds() throws Exception {
        manager.preLoadWfVideoAd(0, Collections.singletonList(13L), false);
        // Slot 13's single gdt entry fills once per round; with "rty" 2 that gives two cached ads
        // and a retryCountMap entry of 2.
        run(() -> size(BiddingAdManager.biddingRewardCache, 13) >= 2);

        assertEquals(2, size(BiddingAdManager.biddingRewardCache, 13));
        assertEquals(Integer.valueOf(2), BiddingAdManager.retryCountMap.get(13L));
    }

    @Test
    public void biddingFeedAndInteractionPreloadFillTheirCaches() throws Exception {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(14).setAdCount(1).build();
        // Both bidding preloads run at once on slot 14, where gdt "g-bid" fills and ks "nofill-k"
        // does not, so each cache should get exactly one ad.
        manager.preLoadBiddingFeedAd(slot);
        manager.preLoadBiddingInteractionAd(slot);
        run(() -> size(BiddingAdManager.feedBiddingCache, 14) == 1 && size(BiddingAdManager.biddingInteractionCache, 14) == 1);

        assertEquals(1, size(BiddingAdManager.feedBiddingCache, 14));
        assertEquals(1, size(BiddingAdManager.biddingInteractionCache, 14));
    }

    @Test
    public void interactionRetryStopsOnceTheTopTierIsCached() throws Exception {
        manager.preLoadWfInteractionAd(17);
        // Slot 17's tier-0 gdt fills, so one ad with sort "0" is cached. Its "rty" is 1, and
        // retryCounts is expected to stop at 1 with no further ad.
        run(() -> size(BiddingAdManager.interactionCache, 17) >= 1);

        assertEquals(1, size(BiddingAdManager.interactionCache, 17));
        assertEquals("0", BiddingAdManager.interactionCache.get(17L).get(0).getWfSort());
        assertEquals(Integer.valueOf(1), BiddingAdManager.retryCounts.get(17L));
    }

    @Test
    public void drawPreloadFallsBackToTheNextNetwork() throws Exception {
        // Slot 15's tt draw unit has no fill and its gdt unit "g-dr" does, so the first cached
        // draw ad should come from gdt.
        manager.preloadDrawAdWf(new UnionAdSlot.Builder().setSlotId(15).setAdCount(1).build());
        run(() -> size(BiddingAdManager.drawAdCache, 15) >= 1);

        assertTrue(size(BiddingAdManager.drawAdCache, 15) >= 1);
        assertEquals("gdt", BiddingAdManager.drawAdCache.get(15L).get(0).getSource());
    }

    private static List<AdSetting.Data.As.Wf.So> tiers() {
        // Copies the list so helper calls cannot change the stored waterfall; the positions run 0,
        // 1, 2, 0, 1 because slot 16's tiers follow slot 11's.
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>(AdTool.getAdTool().getAdxManager().getWfSoList(11));
        list.addAll(AdTool.getAdTool().getAdxManager().getWfSoList(16));
        return list; // cpm 30, 20, 10, 9, 8
    }

    /**
     * Every seeded ad reports cpm "20" and no AdRecord, so only its wfSort changes what the
     * helpers pick.
     */
    private static UnionRewardVideoAd rewardAd(final String wfSort) {
        return new UnionRewardVideoAd() {
            public String getCpm() {
                return "20";
            }

            public String getWfSort() {
                return wfSort;
            }

            public AdRecord getAdInfo() {
                return null;
            }
        };
    }

    @Test
    public void tierSelectionKeepsTiersAboveTheBestAdAndAppliesTheCpmCeiling() {
        // With nothing cached for slot 20, every one of the five tiers is kept.
        assertEquals(5, WaterfallHelper.handleWaterfall(20, tiers()).size());
        BiddingAdManager.rewardVideoCache.put(20L, new ArrayList<>(Collections.singletonList(rewardAd("1"))));
        // A cached ad with sort "1" cuts the five tiers down to two, both for a first round and
        // for a retry, and getWfEndSort then reports that sort, 1.
        assertEquals(2, WaterfallHelper.handleWaterfall(20, tiers()).size());
        assertEquals(2, WaterfallHelper.applyRetryWaterfall(20, tiers()).size());
        assertEquals(1, WaterfallHelper.getWfEndSort(20));

        // past lcn (3) rounds only tiers with cpm <= lrqc (15) stay
        BiddingAdManager.requestCount = 3;
        BiddingAdManager.rewardVideoCache.clear();
        // With requestCount at 3 and the cache empty, only the cpm 10, 9 and 8 tiers are at or
        // under 15, giving three.
        assertEquals(3, WaterfallHelper.handleWaterfall(20, tiers()).size());
    }

    @Test
    public void bannerOffsetStepsBackOnlyWhenTheCacheIsOverFull() {
        // A banner with cpm 9 and sort "2", added to the banner cache below.
        UnionFeedAd banner = new UnionFeedAd() {
            public String getCpm() {
                return "9";
            }

            public String getWfSort() {
                return "2";
            }
        };
        // bannerAdMap is static and not in setUp's list, so the finally block clears it for later
        // tests.
        BannerAdManager.bannerAdMap.put(20L, new ArrayList<>(Collections.singletonList(banner)));
        try {
            assertEquals(3, WaterfallHelper.handleBannerWaterfall(tiers(), 20).size());
            // Adds the same banner object again, so the slot's list now holds two entries, and the
            // expected tier count drops from three to two.
            BannerAdManager.bannerAdMap.get(20L).add(banner);
            assertEquals(2, WaterfallHelper.handleBannerWaterfall(tiers(), 20).size());
        } finally {
            BannerAdManager.bannerAdMap.clear();
        }
    }
}
