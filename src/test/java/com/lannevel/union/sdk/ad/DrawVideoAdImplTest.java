/*
 * Tests DrawVideoAdImpl across tt, gdt and ks draw ads. Each ad is wrapped with an AdRecord and a
 * slot, rendered by render() into the shared activity, then driven by clicks, looper time or the
 * network's own listener callbacks. A local AdxServer collects reports, which assertions read
 * through reportedEvents or the raw /union/report bodies. Where a test must fire network callbacks
 * itself, keepListener wraps the network ad in a dynamic proxy that saves the listener the impl
 * registers. Callbacks go into events, and rendered holds the latest rendered view, which text()
 * reads.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.DrawFeedAdImpl;
import com.bytedance.sdk.openadsdk.core.NativeExpressAdImpl;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.core.KsDrawAdImpl;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.mediation.DrawVideoLoader;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.chain.NativeUnifiedADDataImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    /**
     * Started in setUp with its URL given to init. loadTt later reinitialises with the same URL
     * placed in the setting's server field.
     */
    AdxServer server;
    Activity activity;
    final List<String> events = new ArrayList<>();
    /**
     * Last view passed to onRenderSuccess. text() and most findViewById lookups read from it, so
     * every render call changes what they see.
     */
    View rendered;

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
        // setup() moves the activity through its start-up lifecycle, so views set as its content
        // are attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Ad content for the network ad classes. video is a bare file name, and duration is 15.
     */
    static JSONObject material() throws Exception {
        return new JSONObject().put("title", "Cube").put("desc", "A puzzle").put("button", "立即下载")
                .put("package", "com.demo.cube").put("app_name", "Cube").put("video", "v.mp4").put("duration", 15);
    }

    /**
     * Presets the record with a duration of 15000 and the package and app name that the ad content
     * also carries.
     */
    static AdRecord record(long slotId, String unitId) {
        AdRecord record = new AdRecord(slotId, unitId);
        record.videoDuration = 15000;
        record.packageName = "com.demo.cube";
        record.appName = "Cube";
        return record;
    }

    static UnionAdSlot slot(long slotId, int scene) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setScene(scene).build();
    }

    DrawVideoAdImpl render(DrawVideoAdImpl ad) {
        // Cleared first, so a view from an earlier render cannot satisfy the null check below.
        rendered = null;
        // Both listeners are set before the null check because setting them can already deliver
        // onRenderSuccess synchronously.
        ad.setVideoListener(new UnionDrawVideoAd.VideoListener() {
            public void onVideoLoad() { events.add("load"); }
            public void onVideoError(int code, int extra) { events.add("error"); }
            public void onVideoAdStartPlay() { events.add("start"); }
            public void onVideoAdPaused() { events.add("pause"); }
            public void onVideoAdContinuePlay() { events.add("resume"); }
            public void onProgressUpdate(long current, long duration) { }
            public void onVideoAdComplete() { events.add("complete"); }
        });
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) { events.add("click"); }
            public void onAdShow(View view, int type) { events.add("show"); }
            public void onRenderSuccess(View view, float w, float h) { rendered = view; }
            public void onRenderFail(View view, String msg, int code) { events.add("fail"); }
        });
        if (rendered == null) {
            shadowOf(Looper.getMainLooper()).idle(); // a template ad renders on the main looper
        }
        // Fails if neither the synchronous path nor the looper idle produced a view.
        assertNotNull(rendered);
        activity.setContentView(rendered);
        // Runs work posted when the view was attached, so the caller's checks see the settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    String text(int id) {
        return ((TextView) rendered.findViewById(id)).getText().toString();
    }

    /** A tt draw ad as the host gets it: DrawVideoLoader over a setting whose slot has the given tt unit id. */
    DrawVideoAdImpl loadTt(String unitId) throws Exception {
        // The setting JSON puts the local URL in server and describes one slot, 4001, with st 5
        // and the given tt unit id. init's URL argument is null here.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), "{\"code\":0,\"data\":{\"server\":\""
                + server.url() + "\",\"as\":[{\"id\":4001,\"st\":5,\"ui\":{\"tt\":\"" + unitId + "\"}}]}}", null, null);
        final List<UnionDrawVideoAd> loaded = new ArrayList<>();
        // Loads straight from tt via the __sdk__tt key. onLoad must have fired by the time the
        // looper is idle, or get(0) throws.
        new DrawVideoLoader(slot(4001, 1), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String msg) { }
            public void onLoad(UnionDrawVideoAd ad) { loaded.add(ad); }
        }).loadWithSdk("__sdk__tt", null);
        shadowOf(Looper.getMainLooper()).idle();
        return (DrawVideoAdImpl) loaded.get(0);
    }

    @Test
    public void ttDrawAdShowsAndTapsOnContainerAndTitleReachTheHost() throws Exception {
        render(loadTt("tt-dr"));
        // The title shows as "tt " followed by the unit id passed to loadTt.
        assertEquals("tt tt-dr", text(R.id.ad_title));
        assertEquals(activity.getString(R.string.feed_ad_action_landing), text(R.id.ad_action));
        assertEquals(activity.getString(R.string.ad_draw_reward_desc), text(R.id.tv_ad_desc));
        assertEquals(View.VISIBLE, rendered.findViewById(R.id.ad_video_time).getVisibility());
        // The expected order is show, then load, then start.
        assertEquals("[show, load, start]", events.toString());

        // Both the container and the title row count as ad clicks for the host. Each click is also
        // reported to the server.
        rendered.findViewById(R.id.layout_container_ad).performClick();
        rendered.findViewById(R.id.layoutTitle).performClick();
        assertEquals("[show, load, start, click, click]", events.toString());
        // Waits for 4 reported events, and exactly 2 of them must be click.
        List<String> reports = server.reportedEvents(4);
        assertEquals(reports.toString(), 2, Collections.frequency(reports, "click"));
    }

    @Test
    public void gdtAndKsDrawAdsRenderTheirViews() throws Exception {
        // The gdt and ks constructors take an extra int, 1, that the tt ones do not.
        render(new DrawVideoAdImpl(new NativeUnifiedADDataImpl(material()), record(4002, "gdt_4002"), 1, slot(4002, 1)));
        assertEquals("Cube", text(R.id.ad_title));
        assertEquals("[show, load, start]", events.toString());

        events.clear();
        render(new DrawVideoAdImpl(new KsDrawAdImpl(material()), record(4003, "ks_4003"), 1, slot(4003, 1)));
        // The ks ad produces no load event, only show and start.
        assertEquals("[show, start]", events.toString());
        // the ks time label counts down from the video's length
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, rendered.findViewById(R.id.ad_video_time).getVisibility());
        // After 2 s the label reads between 10 and 14 whole seconds with an s suffix.
        assertTrue(text(R.id.ad_video_time).matches("1[0-4]s"));
    }

    @Test
    public void countdownFreezesOnPauseAndGoesOnAfterResume() throws Exception {
        final TTFeedAd.VideoAdListener[] video = new TTFeedAd.VideoAdListener[1];
        // The proxy keeps the video listener the impl registers, so the test can pause and resume
        // the ad from outside.
        TTDrawFeedAd ad = keepListener(new DrawFeedAdImpl(activity, material()), TTDrawFeedAd.class, "setVideoAdListener", video);
        render(new DrawVideoAdImpl(ad, record(4004, "tt_4004"), slot(4004, 1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        int atPause = seconds();
        // Two seconds of looper time already moved the countdown below the 15-second duration.
        assertTrue(atPause < 15);
        video[0].onVideoAdPaused(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // While paused, 3 s of looper time leave the label unchanged.
        assertEquals(atPause, seconds());
        video[0].onVideoAdContinuePlay(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(atPause - 3, seconds());
        assertTrue(events.containsAll(List.of("pause", "resume")));
        // the second pause reports the play since the resume
        video[0].onVideoAdPaused(ad);
        // Both pauses were reported, so 2 video_pause bodies are awaited.
        assertPlayedSinceTheLastStart(2);
    }

    @Test
    public void pausesOnTheOtherPathsReportThePlaySinceTheLastResume() throws Exception {
        // Each of the four ads below goes through pause, resume, pause. Each therefore yields 2
        // video_pause reports, giving the 8 awaited at the end.
        final KsDrawAd.AdInteractionListener[] ks = new KsDrawAd.AdInteractionListener[1];
        render(new DrawVideoAdImpl(keepListener(new KsDrawAdImpl(material()), KsDrawAd.class, "setAdInteractionListener", ks),
                record(4006, "ks_4006"), 1, slot(4006, 1)));
        ks[0].onVideoPlayPause();
        ks[0].onVideoPlayResume();
        ks[0].onVideoPlayPause();
        final NativeADMediaListener[] gdt = new NativeADMediaListener[1];
        // For gdt, the media listener is the last argument of bindMediaView.
        render(new DrawVideoAdImpl(keepListener(new NativeUnifiedADDataImpl(material()), NativeUnifiedADData.class, "bindMediaView", gdt),
                record(4007, "gdt_4007"), 1, slot(4007, 1)));
        gdt[0].onVideoPause();
        gdt[0].onVideoResume();
        gdt[0].onVideoPause();
        final TTFeedAd.VideoAdListener[] tt = new TTFeedAd.VideoAdListener[1];
        TTDrawFeedAd feed = keepListener(new DrawFeedAdImpl(activity, material()), TTDrawFeedAd.class, "setVideoAdListener", tt);
        // The feed ad here uses scene 0 while the other three use scene 1.
        render(new DrawVideoAdImpl(feed, record(4009, "tt_4009"), slot(4009, 0)));
        tt[0].onVideoAdPaused(feed);
        tt[0].onVideoAdContinuePlay(feed);
        tt[0].onVideoAdPaused(feed);
        final TTNativeExpressAd.ExpressVideoAdListener[] express = new TTNativeExpressAd.ExpressVideoAdListener[1];
        render(new DrawVideoAdImpl(keepListener(new NativeExpressAdImpl(activity, material()), TTNativeExpressAd.class, "setVideoAdListener", express),
                record(4010, "tt_4010"), slot(4010, 1)));
        express[0].onVideoAdPaused();
        express[0].onVideoAdContinuePlay();
        express[0].onVideoAdPaused();
        assertPlayedSinceTheLastStart(8);
    }

    /** A network ad whose listener, the last argument of {@code setter}, the test keeps. */
    @SuppressWarnings("unchecked")
    static <T> T keepListener(T real, Class<T> type, String setter, Object[] kept) {
        // The proxy implements only the given interface and forwards every call to the real ad.
        // The result can be passed anywhere that interface is expected.
        return (T) Proxy.newProxyInstance(DrawVideoAdImplTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getName().equals(setter)) {
                        // Saves the last argument on each call to the named setter, overwriting
                        // any earlier one. kept needs at least one slot.
                        kept[0] = args[args.length - 1];
                    }
                    // The call still reaches the real ad, so the impl's registration takes effect
                    // as usual.
                    return method.invoke(real, args);
                });
    }

    /** Waits for n video_pause reports; each played time counts from the last start or resume. */
    void assertPlayedSinceTheLastStart(int n) throws Exception {
        List<Long> played = new ArrayList<>();
        // Polls every 20 ms for up to 5000 ms, rebuilding the list from all received report bodies
        // each round, until at least n video_pause reports are seen.
        for (long end = System.currentTimeMillis() + 5000; played.size() < n && System.currentTimeMillis() < end; Thread.sleep(20)) {
            played.clear();
            for (String body : server.received("/union/report")) {
                JSONObject report = new JSONObject(body);
                if (report.getString("ev").equals("video_pause")) {
                    played.add(report.getLong("played_ms"));
                }
            }
        }
        // Exactly n are required, so a surplus of pause reports also fails.
        assertEquals(n, played.size());
        for (long ms : played) {
            // Each played_ms must be at least 0 and below 60000.
            assertTrue(played.toString(), ms >= 0 && ms < 60_000);
        }
    }

    int seconds() {
        // Strips the s and parses the rest, so "12s" gives 12. Any other text in the label makes
        // parseInt throw.
        return Integer.parseInt(text(R.id.ad_video_time).replace("s", ""));
    }

    @Test
    public void detailCardSlidesInAfterTheIntroAndBackOnClose() throws Exception {
        // A tt draw feed with scene 0, the setup used for the detail-card intro.
        DrawVideoAdImpl ad = render(new DrawVideoAdImpl(new DrawFeedAdImpl(activity, material()),
                record(4005, "tt_4005"), slot(4005, 0)));
        rendered = ad.getDrawView(); // a tt show hands the network's own view to onRenderSuccess again
        // render() starts the show again. Seven seconds of looper time lets the whole intro
        // finish.
        ad.render();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        View button = rendered.findViewById(R.id.btn_video_ad_action);
        View card = rendered.findViewById(R.id.rl_ad_detail_card);
        View detail = rendered.findViewById(R.id.ll_ad_detail);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isSelected());
        assertEquals(View.VISIBLE, card.getVisibility());
        // After the intro the card sits at translation 0, and the detail row has moved out to
        // -1000.
        assertEquals(0f, card.getTranslationX(), 0);
        assertEquals(-1000f, detail.getTranslationX(), 0);

        // Closing the card swaps the two within 1 s: the card goes back to -1000 and the detail
        // row to 0.
        rendered.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(-1000f, card.getTranslationX(), 0);
        assertEquals(0f, detail.getTranslationX(), 0);
    }

    @Test
    public void releasedDuringTheDetailIntroLeavesNothingToRun() throws Exception {
        DrawVideoAdImpl ad = render(new DrawVideoAdImpl(new DrawFeedAdImpl(activity, material()),
                record(4008, "tt_4008"), slot(4008, 0)));
        rendered = ad.getDrawView();
        ad.render();
        // release() comes straight after render(), before any looper time. For the button and card
        // to stay gone, nothing the intro scheduled may show them afterwards.
        ad.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(View.GONE, rendered.findViewById(R.id.btn_video_ad_action).getVisibility());
        assertEquals(View.GONE, rendered.findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void titleTapOnAnAppAdAsksBeforeDownloading() throws Exception {
        // Loaded with the unit id app-dr. For this ad, a tap on the title opens a confirm dialog
        // instead of clicking at once.
        DrawVideoAdImpl ad = loadTt("app-dr");
        ad.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
            public void onCancel() { events.add("cancel"); }
            public void onDownload() { events.add("download"); }
            public void onTitleClick(int type) { events.add("title" + type); }
        });
        render(ad);
        events.clear();
        // The title tap reports onTitleClick with type 4 and opens the dialog before any click is
        // counted.
        rendered.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only reports onCancel, with no click.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[title4, cancel]", events.toString());
        rendered.findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[title4, cancel, title4, click, download]", events.toString());
        // Of 5 reported events exactly one is click, since the cancelled tap adds none, and one is
        // download_start.
        List<String> reports = server.reportedEvents(5);
        assertEquals(reports.toString(), 1, Collections.frequency(reports, "click"));
        assertTrue(reports.toString(), reports.contains("download_start"));
    }
}
