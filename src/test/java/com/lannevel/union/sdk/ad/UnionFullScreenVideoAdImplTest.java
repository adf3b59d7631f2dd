/*
 * Tests that the full-screen video wrapper passes each network ad's playback callbacks to the host
 * listener in order, and sends matching reports to a local ADX server. setUp starts the server,
 * points AdTool at it, builds a Robolectric activity and empties the static full-screen cache.
 * Tests then move playback forward by advancing the paused main looper's clock with runFor. The
 * ordered events list is compared against server.reportedEvents(n). Two tests use cached() to poll
 * until the slot's cache is refilled after an ad closes.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.FullScreenVideoAdImpl;
import com.kwad.sdk.api.core.KsFullScreenVideoAdImpl;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.waterfall.BiddingAdManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class UnionFullScreenVideoAdImplTest {
    /**
     * Each test gets its own server, started in setUp and stopped in tearDown; its url goes to
     * AdTool so reports reach it.
     */
    AdxServer server;
    Activity activity;
    /**
     * Every callback of listener, and the gdt listener in one test, appends here. JUnit builds a
     * new test object per method, so each test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Each callback appends a fixed tag so tests can compare whole ordered lists; onRewardVerify
     * records only the verify flag, e.g. "reward:false" after an early skip.
     */
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener =
            new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                public void onAdShow() { events.add("show"); }
                public void onAdVideoBarClick() { events.add("click"); }
                public void onAdClose() { events.add("close"); }
                public void onVideoComplete() { events.add("complete"); }
                public void onSkippedVideo() { events.add("skip"); }
                public void onVideoError() { events.add("error"); }
                public void onRewardVerify(boolean verify, int amount, String name) { events.add("reward:" + verify); }
            };

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        // Passes no settings string here; the waterfall test calls init again with settings as the
        // second argument.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
        activity = Robolectric.setupActivity(Activity.class);
        // The cache is static, so without this an ad cached by an earlier test could satisfy
        // cached() in a later one.
        BiddingAdManager.fullScreenVideoCache.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task that falls
     * due, so a video ending many seconds in happens without real waiting.
     */
    static void runFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ttPlaysToTheEndRewardsAndReports() throws Exception {
        FullScreenVideoAdImpl tt = new FullScreenVideoAdImpl(AdRecordTest.material("tf", ""));
        UnionFullScreenVideoAdImpl ad = new UnionFullScreenVideoAdImpl(tt, AdRecord.fromTtFullScreenVideo(1002, "tt_fs_1002_a", 1, tt));
        ad.setUnionFullScreenAdInteractionListener(listener);
        ad.showFullScreenVideoAd(activity);
        // One second in, only the show callback is expected.
        runFor(1);
        assertEquals(List.of("show"), events);
        // Sixteen seconds in total is expected to cover the whole video; reward verification lands
        // after completion and before close.
        runFor(15);
        assertEquals(List.of("show", "complete", "reward:true", "close"), events);
        // The backend gets video_complete before close, and play_duration only after close.
        assertEquals(List.of("show", "video_complete", "close", "play_duration"), server.reportedEvents(4));
        // the close preloads the slot's next full-screen ad into the cache
        assertFalse(cached().isEmpty());
    }

    /** The full-screen ads the waterfall has cached for slot 1002, once it has some. */
    static List<UnionFullScreenVideoAd> cached() throws Exception {
        // Polls at most 50 times, each time sleeping 100 ms of real time for background loads and
        // advancing the looper one second, so waits are at most about 5 s real and 50 s looper
        // time. If the slot never fills this returns null, and the caller's isEmpty or get(0) then
        // throws.
        for (int i = 0; i < 50 && BiddingAdManager.fullScreenVideoCache.get(1002L) == null; i++) {
            Thread.sleep(100);
            runFor(1);
        }
        return BiddingAdManager.fullScreenVideoCache.get(1002L);
    }

    @Test
    public void gdtFromTheWaterfallPlaysToTheEndRewardsAndIsReplaced() throws Exception {
        // Replaces setUp's init with a waterfall holding a single gdt entry for slot 1002, so the
        // preload and the later refill can only yield a gdt ad.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), "{\"code\":0,\"data\":{\"as\":[{\"id\":1002,\"wf\":{\"so\":"
                + "[{\"id\":\"gdt\",\"si\":\"gdt_fs_1002_a\",\"pos\":0,\"vt\":1800000,\"cpm\":\"6.0\",\"at\":\"fs\"}]}}]}}", null, server.url());
        BiddingAdManager.getInstance().preLoadWfVideoAd(0, List.of(1002L), false);
        UnionFullScreenVideoAd ad = cached().get(0);
        // With the cache now empty, the cached() call at the end can only succeed through a reload
        // started by this ad's close.
        BiddingAdManager.fullScreenVideoCache.clear(); // the host takes the slot's only ad
        ad.setUnionFullScreenAdInteractionListener(listener);
        ad.showFullScreenVideoAd(activity);
        runFor(16);
        assertEquals(List.of("show", "complete", "reward:true", "close"), events);
        assertEquals(List.of("show", "video_complete", "close", "play_duration"), server.reportedEvents(4));
        assertEquals("gdt", cached().get(0).source());
    }

    @Test
    public void gdtIsShownByItsLoaderAndAnUnknownSourceIsReported() throws Exception {
        // Here the gdt loader's own listener collects events, and the wrapper's listener is never
        // set.
        UnifiedInterstitialAD gdt = new UnifiedInterstitialAD(AdRecordTest.material("gf", ""));
        gdt.setListener(new UnifiedInterstitialAD.UnifiedInterstitialADListener() {
            public void onADExposure() { events.add("exposure"); }
            public void onADClicked() { }
            public void onVideoComplete() { }
            public void onADClosed() { events.add("closed"); }
        });
        // A wrapper built from only a source name, with its gdt loader assigned directly.
        UnionFullScreenVideoAdImpl ad = new UnionFullScreenVideoAdImpl("gdt");
        ad.gdtAd = gdt;
        ad.showFullScreenVideoAd(activity);
        runFor(16);
        // Only the loader's exposure and closed callbacks appear, so showing hands the ad to that
        // loader.
        assertEquals(List.of("exposure", "closed"), events);
        // A source of "xx" matches none of the networks; the test expects one "unsupported" report
        // and nothing added to events.
        new UnionFullScreenVideoAdImpl("xx").showFullScreenVideoAd(activity);
        runFor(1);
        assertEquals(List.of("unsupported"), server.reportedEvents(1));
    }

    @Test
    public void ttSkipBeforeTheRewardTimeGetsNoRewardAndAnAppIsDownloaded() throws Exception {
        // Only this material has a non-empty second argument, and only this test expects
        // download_start and download_finish reports.
        FullScreenVideoAdImpl tt = new FullScreenVideoAdImpl(AdRecordTest.material("ts", "com.ex.ts"));
        UnionFullScreenVideoAdImpl ad = new UnionFullScreenVideoAdImpl(tt, AdRecord.fromTtFullScreenVideo(1002, "tt_fs_1002_a", 1, tt));
        ad.setUnionFullScreenAdInteractionListener(listener);
        ad.showFullScreenVideoAd(activity);
        runFor(1);
        // The bar click comes one second in and the skip one second later, well before the video
        // would end, so reward verification reports false.
        tt.clickBar();
        runFor(1);
        tt.skip();
        runFor(1);
        assertEquals(List.of("show", "click", "skip", "reward:false", "close"), events);
        // The click report is followed by both download reports before the skip, then close and
        // play_duration.
        assertEquals(List.of("show", "click", "download_start", "download_finish", "skip", "close", "play_duration"), server.reportedEvents(7));
    }

    @Test
    public void ksPlaysOnceAndIsNotShownWhenNoLongerEnabled() throws Exception {
        KsFullScreenVideoAdImpl ks = new KsFullScreenVideoAdImpl(AdRecordTest.material("kf", ""));
        UnionFullScreenVideoAdImpl ad = new UnionFullScreenVideoAdImpl(ks, AdRecord.fromKsFullScreenVideo(1002, "ks_fs_1002_a", ks));
        ad.setUnionFullScreenAdInteractionListener(listener);
        ad.showFullScreenVideoAd(activity);
        runFor(16);
        assertEquals(List.of("show", "complete", "reward:true", "close"), events);
        // A second show of an ad that has already played is expected to add no events, so the list
        // keeps its first four entries.
        ad.showFullScreenVideoAd(activity);
        runFor(16);
        assertEquals(List.of("show", "complete", "reward:true", "close"), events);
    }
}
