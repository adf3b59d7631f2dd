/*
 * Tests SplashAdWrapper for several splash sources, each rendered into a FrameLayout that is the
 * content of a fresh activity. The render helper sets the shared listener and requires
 * render(container) to return true. It then calls UnionFullScreenVideoAdImplTest.runFor(1) and
 * expects exactly one child view. Tests then click that view or its skip-tagged child and advance
 * with runFor. They compare the listener events and, for some sources, the events reported to the
 * local AdxServer. setUp initialises AdTool with the server URL and registers UnionActivityUtils
 * on the application before building the activity.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.core.SplashAdImpl;
import com.kwad.sdk.api.core.KsSplashScreenAdImpl;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.mediation.SplashLoader;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdWrapperTest {
    Activity activity;
    FrameLayout container;
    final List<String> events = new ArrayList<>();

    /**
     * Shared by every wrapper in a test. Each callback appends one name, so events keeps the order
     * in which callbacks arrived.
     */
    final UnionSplashAd.InteractionListener listener = new UnionSplashAd.InteractionListener() {
        public void onAdClick(View view) { events.add("click"); }
        public void onAdShow(View view) { events.add("show"); }
        public void onAdSkip() { events.add("skip"); }
        public void onAdTimeOver() { events.add("timeover"); }
    };

    AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
        UnionActivityUtils.getInstance().register(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View render(SplashAdWrapper splash) {
        splash.setInteractionListener(listener);
        // render must return true for this container, or the test fails before any time passes.
        assertTrue(splash.render(container));
        UnionFullScreenVideoAdImplTest.runFor(1);
        // Exactly one child is expected: the splash view, which the helper returns.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void ttSplashShowsClicksAndSkips() throws Exception {
        SplashAdImpl tt = new SplashAdImpl(activity, AdRecordTest.material("sp", "com.ex.sp"));
        // The record is built from the same tt ad object that the wrapper shows.
        View view = render(new SplashAdWrapper(tt, AdRecord.fromTtSplash(1003, "tt_sp_1003", tt)));
        view.performClick();
        UnionFullScreenVideoAdImplTest.runFor(1);
        // The skip control is found by its "skip" tag, not by an id.
        view.findViewWithTag("skip").performClick();
        assertEquals(List.of("show", "click", "skip"), events);
        // The server must receive exactly these six events in this order: download events after
        // the click, and close after the skip.
        assertEquals(List.of("render", "show", "click", "download_start", "download_finish", "close"), server.reportedEvents(6));
    }

    @Test
    public void ksSplashShowsAndTimesOver() throws Exception {
        // Built with an empty package.
        KsSplashScreenAdImpl ks = new KsSplashScreenAdImpl(AdRecordTest.material("ks", ""));
        render(new SplashAdWrapper(ks, AdRecord.fromKsSplash(1003, "ks_sp_1003", ks)));
        // After runFor(5) the ks splash reports time over, with no click or skip.
        UnionFullScreenVideoAdImplTest.runFor(5);
        assertEquals(List.of("show", "timeover"), events);
    }

    @Test
    public void adxSplashFromABidShowsAndSkips() throws Exception {
        // A bid with only a uuid and one titled asset is enough to render an adx splash.
        AdItem.Bid bid = new AdItem.Bid(new JSONObject().put("uuid", "b1").put("admnative",
                new JSONObject().put("adId", "a1").put("assets", new org.json.JSONArray().put(new JSONObject().put("title", "adx splash")))));
        View view = render(new SplashAdWrapper(new com.lannevel.adx.sdk.splash.SplashAd(bid), new AdRecord(1003, "adx")));
        view.findViewWithTag("skip").performClick();
        assertEquals(List.of("show", "skip"), events);
    }

    @Test
    public void vvSplashFromTheSplashLoaderShowsClicksAndTimesOver() throws Exception {
        // Reinitialises through AdUnionTool, then trims the waterfall for slot 1003 to its vv
        // entries so the loader has only vv to try.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
        List<AdSetting.Data.As.Wf.So> waterfall = AdTool.getAdTool().getAdxManager().getWfSoList(1003);
        waterfall.removeIf(so -> !"vv".equals(so.getId()));
        final List<UnionSplashAd> loaded = new ArrayList<>();
        new SplashLoader(new UnionAdSlot.Builder().setSlotId(1003).build(), waterfall, new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String msg) { }
            public void onLoad(UnionSplashAd ad) { loaded.add(ad); }
        }, 3000).loadNextSdk(null);
        UnionFullScreenVideoAdImplTest.runFor(1);
        render((SplashAdWrapper) loaded.get(0)).performClick();
        UnionFullScreenVideoAdImplTest.runFor(5);
        assertEquals(List.of("show", "click", "timeover"), events);
        // Only render, show and click are reported here, with no download events, unlike the tt
        // case.
        assertEquals(List.of("render", "show", "click"), server.reportedEvents(3));
    }

    @Test
    public void vivoBaiduAndGdtSplashViewsGoIntoTheContainer() throws Exception {
        // These wrappers are built from just a source code, and the network view or ad is set
        // afterwards.
        SplashAdWrapper vv = new SplashAdWrapper("vv");
        View vivoView = new TextView(activity);
        vv.setVivoSplashAdView(vivoView);
        // The vv view itself becomes the container's child.
        assertSame(vivoView, render(vv));

        // The container is cleared before each case because the helper expects exactly one child.
        container.removeAllViews();
        SplashAdWrapper ssp = new SplashAdWrapper("ssp");
        ssp.setBdSplashAd(new SplashAd(activity, AdRecordTest.material("bd", "")));
        // The ssp and gdt ads render a TextView whose text is the material title.
        assertEquals("bd", ((TextView) render(ssp)).getText().toString());

        container.removeAllViews();
        SplashAdWrapper gdt = new SplashAdWrapper("gdt");
        gdt.setSplashAd(new SplashAD(AdRecordTest.material("gs", "")));
        assertEquals("gs", ((TextView) render(gdt)).getText().toString());
    }
}
