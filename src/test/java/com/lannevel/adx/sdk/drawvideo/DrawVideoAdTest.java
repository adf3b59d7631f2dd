/*
 * Exercises the ADX draw-video ad on Robolectric against a local AdxServer whose URL goes to
 * AdUnionTool.init before each test. The server is stopped after each test. Each test builds a bid
 * from JSON whose tracking and landing URLs point back at that server. It wraps the bid in a
 * DrawVideoAd, and usually also in a DrawVideoAdImpl that renders the holder's views. Playback is
 * driven by idling the main looper and by calling player and button methods directly. The checks
 * cover view visibility, the shared Jzvd.CURRENT_JZVD player, the track requests the server
 * received and the callbacks gathered in events.
 */
package com.lannevel.adx.sdk.drawvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannevel.adx.sdk.ad.widget.DrawVideoHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;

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

import cn.jzvd.Jzvd;
import server.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdTest {
    /**
     * Started in setUp and stopped in tearDown. Its url() is the base for every tracking, landing
     * and video URL that bid() writes into the JSON.
     */
    AdxServer server;
    /**
     * Listener callbacks in the order they arrived. The render test compares the whole list as a
     * string, so a new entry from any listener changes its expected value.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        // Initialised before any DrawVideoAd is built, with the local server URL as the last
        // argument.
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a one-bid response in which only the action varies. Each tracking URL carries an ev
     * query, so the server's received list can be matched per event. __DURATION__ and __POS__ are
     * left as macros for the ad code to fill. The asset's duration of 15 is what getDuration later
     * returns as 15.0.
     */
    AdItem.Bid bid(int action) throws Exception {
        String track = server.url() + "/adx/track?ev=";
        String json = "{\"bids\":[{\"uuid\":\"u-1\",\"adSystem\":\"dsp\",\"action\":" + action
                + ",\"landingUrl\":\"" + server.url() + "/landing\",\"tracking\":{"
                + "\"show\":[\"" + track + "show\"],\"impress\":[\"" + track + "impress\"],"
                + "\"exposure\":[\"" + track + "exposure&ms=__DURATION__\"],\"complete\":[\"" + track + "complete\"],"
                + "\"click\":[\"" + track + "click&pos=__POS__\"]},"
                + "\"admnative\":{\"adId\":\"42\",\"assets\":[{\"title\":\"Cube\",\"data\":\"A puzzle\","
                + "\"videoUrl\":\"" + server.url() + "/v.mp4\",\"duration\":15}]}}]}";
        // Parses the JSON and returns its first and only bid.
        return AdItem.fromJson(json).getBids().get(0);
    }

    @Test
    public void actionTextFollowsTheBidAction() throws Exception {
        // Each action code gets its own button label, and the whole label, trailing " >" included,
        // is compared exactly.
        assertEquals("立即下载 >", new DrawVideoAd(bid(4)).getActiveText());
        assertEquals("立即添加 >", new DrawVideoAd(bid(9)).getActiveText());
        assertEquals("立即关注 >", new DrawVideoAd(bid(12)).getActiveText());
        assertEquals("直接开聊 >", new DrawVideoAd(bid(11)).getActiveText());
        assertEquals("立即查看 >", new DrawVideoAd(bid(1)).getActiveText());
        // A null bid is accepted and yields an empty id rather than failing.
        assertEquals("", new DrawVideoAd(null).getId());
    }

    @Test
    public void adxDrawAdRendersPlaysAndTracks() throws Exception {
        // Action 3 is used here, and the label check further down expects the same text that
        // action 4 gets.
        DrawVideoAd ad = new DrawVideoAd(bid(3));
        assertEquals("42", ad.getId());
        assertEquals(15d, ad.getDuration(), 0);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(3001).build();
        DrawVideoAdImpl impl = new DrawVideoAdImpl(ad, new AdRecord(3001, "adx_3001"), slot);
        impl.setVideoListener(new VideoEvents());
        final View[] rendered = new View[1];
        // Setting the interaction listener is enough to render. onRenderSuccess has stored the
        // view by the next assertion, with no render() call or looper idle in between.
        impl.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) { events.add("click" + type); }
            public void onAdShow(View view, int type) { events.add("show"); }
            public void onRenderSuccess(View view, float w, float h) { rendered[0] = view; }
            public void onRenderFail(View view, String msg, int code) { events.add("fail"); }
        });
        assertNotNull(rendered[0]);
        // getDrawView returns the very view that was passed to onRenderSuccess.
        assertSame(rendered[0], impl.getDrawView());
        assertEquals("adx", impl.getSource());
        DrawVideoHolder h = ad.videoHolder;
        assertEquals("立即下载 >", h.actionButton.getText().toString());
        // startsWith lets the description carry more text after the asset's data field.
        assertTrue(h.descText.getText().toString().startsWith("A puzzle"));

        // Attaches the rendered view to a live activity before render() starts playback.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(rendered[0]);
        impl.render();
        // Runs everything render() posted to the main looper, so the checks below see the state
        // after the intro.
        shadowOf(Looper.getMainLooper()).idle();
        // the player prepares and runs the intro: action button shown, then selected, then the card in
        assertSame(h.player, Jzvd.CURRENT_JZVD);
        assertEquals(View.VISIBLE, h.actionButton.getVisibility());
        assertTrue(h.actionButton.isSelected());
        assertEquals(View.VISIBLE, h.detailPanel.getVisibility());
        // Tracking arrives asynchronously. The test waits up to 5000 ms for 2 track requests
        // before looking for show and impress.
        server.await("/adx/track", 2, 5000);
        assertTrue(server.received("/adx/track").contains("ev=show"));
        assertTrue(server.received("/adx/track").contains("ev=impress"));

        // Forces the playing state and then ends the video, with no real media, to reach the end
        // view.
        h.player.setState(Jzvd.STATE_PLAYING);
        h.player.onCompletion();
        assertEquals(View.VISIBLE, h.endView.getVisibility());
        // A click on the action button after completion starts an activity for the landing URL.
        h.actionButton.performClick();
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "/landing", landing.getDataString());
        // The ad view is detached before the wait for 5 track requests. Those requests include
        // complete, the click with __POS__ filled as 0, and the exposure with its ms value.
        activity.setContentView(new View(activity));
        server.await("/adx/track", 5, 5000);
        assertTrue(server.received("/adx/track").contains("ev=complete"));
        assertTrue(server.received("/adx/track").contains("ev=click&pos=0"));
        assertTrue(server.received("/adx/track").stream().anyMatch(s -> s.startsWith("ev=exposure&ms=")));
        // The list has no show or load entry, so neither onAdShow nor onVideoLoad was called on
        // this path. The click arrived with type 3.
        assertEquals("[start, complete, click3]", events.toString());

        // replay plays the ended video again, then a second ad starts after it
        h.replayButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Replay restarts the same player, which goes back to preparing while the end view hides.
        assertEquals(Jzvd.STATE_PREPARING, h.player.state);
        assertEquals(View.GONE, h.endView.getVisibility());
        // A second ad on the same slot takes over the shared current player, and the first player
        // drops back to the normal state.
        DrawVideoAd second = new DrawVideoAd(bid(1));
        DrawVideoAdImpl secondImpl = new DrawVideoAdImpl(second, new AdRecord(3001, "adx_3001"), slot);
        secondImpl.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) { }
            public void onAdShow(View view, int type) { }
            public void onRenderSuccess(View view, float w, float h) { }
            public void onRenderFail(View view, String msg, int code) { }
        });
        secondImpl.render();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second.videoHolder.player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, h.player.state);
    }

    @Test
    public void releasedDuringTheIntroEndsNothingLater() throws Exception {
        DrawVideoAd ad = new DrawVideoAd(bid(3));
        DrawVideoAdImpl impl = new DrawVideoAdImpl(ad, new AdRecord(3001, "adx_3001"),
                new UnionAdSlot.Builder().setSlotId(3001).build());
        impl.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            public void onAdClick(View view, int type) { }
            public void onAdShow(View view, int type) { }
            public void onRenderSuccess(View view, float w, float h) { }
            public void onRenderFail(View view, String msg, int code) { }
        });
        DrawVideoHolder h = ad.videoHolder;
        // startVideo is called on the player directly, without render(). release() follows before
        // any looper time passes.
        h.player.startVideo();
        impl.release();
        // Seven seconds of looper time covers the intro. The button and panel stay gone only if
        // nothing the intro scheduled runs after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, h.actionButton.getVisibility());
        assertEquals(View.GONE, h.detailPanel.getVisibility());
    }

    /**
     * Records each video callback under a short name. Progress updates are left out so the event
     * list stays comparable.
     */
    class VideoEvents implements UnionDrawVideoAd.VideoListener {
        public void onVideoLoad() { events.add("load"); }
        public void onVideoError(int code, int extra) { events.add("error" + code); }
        public void onVideoAdStartPlay() { events.add("start"); }
        public void onVideoAdPaused() { events.add("pause"); }
        public void onVideoAdContinuePlay() { events.add("resume"); }
        public void onProgressUpdate(long current, long duration) { }
        public void onVideoAdComplete() { events.add("complete"); }
    }
}
