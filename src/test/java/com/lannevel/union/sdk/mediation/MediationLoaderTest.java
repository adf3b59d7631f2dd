/*
 * Tests the reward video, splash, feed and draw mediation loaders against one settings string,
 * filled with the local server's url in setUp. The reward and draw tests start from an "__sdk__"
 * name whose list under "bk" names the networks tried next, and each slot's "ui" gives that
 * network's unit. The splash and feed tests walk the slot's "wf" entries in pos order instead. All
 * loaders report through listeners that append to loaded or errors. await pumps the main looper
 * until one of those lists gets an entry, and then the test checks which source filled and what
 * the loader left behind.
 */
package com.lannevel.union.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.RewardState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.adx.AdxServer;

/** The four mediation loaders over the stand-in networks: a unit id starting with "nofill" has no fill. */
@RunWith(RobolectricTestRunner.class)
public class MediationLoaderTest {
    /**
     * The "%s" takes the server url. Slots 1 and 2 give units per source under "ui", where reward
     * loads read the "_rw" keys and draw loads read the plain ones. Slots 3 and 4 give ordered
     * waterfalls with pos and cpm. For example, slot 3 tries tt "nofill-sp" at pos 0 before gdt
     * "gdt-sp" at pos 1.
     */
    private static final String SETTING = "{\"code\":0,\"data\":{\"server\":\"%s\","
            + "\"ai\":{\"tt\":\"t-app\",\"gdt\":\"g-app\",\"ks\":\"k-app\"},"
            + "\"bk\":{\"__sdk__tt\":[\"__sdk__gdt\",\"__sdk__ks\",\"priority_ad\"],"
            + "\"__sdk__gdt\":[\"__sdk__gdt\",\"__sdk__ks\"],\"__sdk__ks\":[\"__sdk__gdt\"],\"__sdk__vv\":[\"priority_ad\"]},"
            + "\"as\":[{\"id\":1,\"st\":1,\"ui\":{\"gdt_rw\":\"nofill-gdt-rw\",\"ks_rw\":\"ks-rw\","
            + "\"tt\":\"nofill-tt\",\"gdt\":\"gdt-dr\",\"ks\":\"nofill-ks\"}},"
            + "{\"id\":2,\"st\":1,\"ui\":{\"gdt_rw\":\"gdt-rw\",\"ks_rw\":\"ks-rw\",\"tt\":\"nofill-tt\",\"gdt\":\"nofill-gdt\"}},"
            + "{\"id\":3,\"st\":3,\"wf\":{\"st\":3,\"so\":[{\"id\":\"tt\",\"si\":\"nofill-sp\",\"pos\":0,\"vt\":600000,\"cpm\":\"18.0\"},"
            + "{\"id\":\"gdt\",\"si\":\"gdt-sp\",\"pos\":1,\"vt\":600000,\"cpm\":\"12.0\"}]}},"
            + "{\"id\":4,\"st\":4,\"wf\":{\"st\":4,\"so\":[{\"id\":\"gdt\",\"si\":\"nofill-fd\",\"pos\":0,\"vt\":1800000,\"cpm\":\"12.0\"},"
            + "{\"id\":\"ks\",\"si\":\"ks-fd\",\"pos\":1,\"vt\":1800000,\"cpm\":\"3.0\"}]}}]}}";

    private AdxServer server;
    /**
     * Holds whatever ad type a test loads, as Object; errors holds onError messages.
     */
    private final List<Object> loaded = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        // The settings go in the second argument; server is also part of the settings, so backend
        // calls such as /adx/bid reach the local server.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), String.format(SETTING, server.url()), null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 rounds of idling the looper plus a 10 ms sleep, about 5 s, stopping at the first
     * load or error. A timeout returns quietly and the assertions then fail. A second callback
     * arriving later is not waited for.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && loaded.isEmpty() && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A fresh RewardState whose listener routes into loaded and errors; no other field is set.
     */
    private RewardState rewardState() {
        RewardState state = new RewardState();
        state.listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                errors.add(msg);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
            }
        };
        return state;
    }

    private static UnionAdSlot slot(long id) {
        return new UnionAdSlot.Builder().setSlotId(id).build();
    }

    @Test
    public void rewardChainMovesOnPastANoFillAndDeliversTheNextNetworksAd() throws Exception {
        // Slot 1 has tt at "nofill-tt" and a gdt reward unit "nofill-gdt-rw", while its ks_rw unit
        // "ks-rw" can fill. The test expects the ad from ks with that unit, not the plain ks unit
        // "nofill-ks".
        new RewardVideoLoader(slot(1), rewardState(), "__sdk__tt").loadNextSdk("tt");
        await();

        // Passing errors.toString() as the message shows the collected errors if nothing loaded.
        assertEquals(errors.toString(), 1, loaded.size());
        UnionRewardVideoAd ad = (UnionRewardVideoAd) loaded.get(0);
        assertEquals("ks", ad.getAdInfo().source);
        assertEquals("ks-rw", ad.getAdInfo().unitId);
    }

    @Test
    public void gdtDoesNotBackUpGdt() throws Exception {
        // Slot 2's gdt_rw unit "gdt-rw" could fill, yet the test expects ks, so gdt is not loaded
        // again after a start from gdt.
        new RewardVideoLoader(slot(2), rewardState(), "__sdk__gdt").loadNextSdk("gdt");
        await();

        assertEquals("ks", ((UnionRewardVideoAd) loaded.get(0)).getAdInfo().source);
    }

    @Test
    public void rewardChainEndsInOnErrorWhenTheListIsUsedUp() throws Exception {
        // Slot 1's ks_rw unit would fill, but the only name under "__sdk__ks" is gdt, whose reward
        // unit here is "nofill-gdt-rw". The test expects exactly one onError and a finished
        // loader.
        RewardVideoLoader loader = new RewardVideoLoader(slot(1), rewardState(), "__sdk__ks");
        loader.loadNextSdk("ks");
        await();

        assertTrue(loaded.isEmpty());
        assertEquals(1, errors.size());
        assertTrue(loader.isFinished());
    }

    @Test
    public void priorityAdWithoutACachedAdIsAnAdxBidFromTheBackend() throws Exception {
        // "__sdk__vv" lists only priority_ad. With nothing cached, the ad is expected to come from
        // a single /adx/bid request, taking its cpm and title from the server's answer.
        new RewardVideoLoader(slot(1), rewardState(), "__sdk__vv").loadNextSdk("vv");
        await();

        UnionRewardVideoAd ad = (UnionRewardVideoAd) loaded.get(0);
        assertEquals("adx", ad.getAdInfo().source);
        assertEquals("50.0", ad.getCpm());
        assertEquals("adx 1", ad.getAdInfo().title);
        assertEquals(1, server.received("/adx/bid").size());
    }

    @Test
    public void splashWaterfallUsesUpTheHeadEntryAndRendersTheFilledAd() throws Exception {
        UnionAdSlot slot = slot(3);
        List<AdSetting.Data.As.Wf.So> waterfall = AdTool.getAdTool().getAdxManager().getWfSoList(3);
        new SplashLoader(slot, waterfall, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                errors.add(msg);
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                loaded.add(ad);
            }
        }, 3000).loadNextSdk(null);
        await();

        assertEquals(errors.toString(), 1, loaded.size());
        // The loader is expected to take entries out of the list it was given, including the one
        // that filled.
        assertTrue(waterfall.isEmpty());
        // The slot picks up the app id configured under "ai" for gdt, the source that filled.
        assertEquals("g-app", slot.getAppId());
        UnionSplashAd ad = (UnionSplashAd) loaded.get(0);
        assertEquals("gdt", ad.source());
        // The wfSort is the filled entry's pos, 1, and the cpm is its "12.0", not the 18.0 of the
        // tt entry that had no fill.
        assertEquals("1", ad.getWfSort());
        assertEquals("12.0", ad.getCpm());

        final List<String> events = new ArrayList<>();
        ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                events.add("over");
            }
        });
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // Rendering is expected to add exactly one child view and fire onAdShow before it returns,
        // since events is checked without pumping the looper.
        assertTrue(ad.render(container));
        assertEquals(1, container.getChildCount());
        assertEquals("[show]", events.toString());
    }

    @Test
    public void feedWaterfallRunsSeriallyUntilANetworkFills() throws Exception {
        // Slot 4 tries gdt "nofill-fd" at pos 0, then ks "ks-fd" at pos 1 with cpm 3.0, so the one
        // ad should carry sort "1" and cpm "3.0".
        List<AdSetting.Data.As.Wf.So> waterfall = AdTool.getAdTool().getAdxManager().getWfSoList(4);
        new FeedAdLoader(slot(4), waterfall, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                errors.add(msg);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                loaded.addAll(ads);
            }
        }).loadNextSdk("");
        await();

        assertEquals(errors.toString(), 1, loaded.size());
        UnionFeedAd ad = (UnionFeedAd) loaded.get(0);
        assertEquals("1", ad.getWfSort());
        assertEquals("3.0", ad.getCpm());
    }

    private UnionDrawVideoAd.UnionDrawVideoAdListener drawListener() {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                errors.add(msg);
            }

            @Override
            public void onLoad(UnionDrawVideoAd ad) {
                loaded.add(ad);
            }
        };
    }

    @Test
    public void drawRotationMovesFromTtToGdtWhichFills() throws Exception {
        // Slot 1's draw units are "nofill-tt" for tt and "gdt-dr" for gdt, so the rotation should
        // end on gdt.
        new DrawVideoLoader(slot(1), drawListener()).loadWithSdk("__sdk__tt", null);
        await();

        assertEquals(errors.toString(), 1, loaded.size());
        assertEquals("gdt", ((UnionDrawVideoAd) loaded.get(0)).getSource());
    }

    @Test
    public void drawRotationFinishesAfterTwoTurnsWithOneError() throws Exception {
        // Slot 2's tt and gdt draw units both start with "nofill", so after both turns the loader
        // should give one error and report finished.
        DrawVideoLoader loader = new DrawVideoLoader(slot(2), drawListener());
        loader.loadWithSdk("__sdk__tt", null);
        await();

        assertTrue(loaded.isEmpty());
        assertEquals(1, errors.size());
        assertTrue(loader.isFinished());
    }
}
