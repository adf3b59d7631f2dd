/*
 * Checks the AdRecord factory methods for each network source against one shared material object,
 * which AdInfoReflectorTest and SplashAdWrapperTest also use. Each factory takes a slot id, a unit
 * id and the network's ad object. It returns a record whose source code, title, package, app flag,
 * link, video and duration assertFilled checks together. Some tests also check source-specific
 * fields such as ecpm and gdtAdType. AdTool is initialised with no config before every test, so
 * records are read under the default settings.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.internal.NativeResponseImpl;
import com.bytedance.sdk.openadsdk.core.RewardVideoAdImpl;
import com.bytedance.sdk.openadsdk.core.SplashAdImpl;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.kwad.sdk.api.core.KsFullScreenVideoAdImpl;
import com.kwad.sdk.api.core.KsSplashScreenAdImpl;
import com.lannevel.adx.sdk.AdTool;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRecordTest {

    static JSONObject material(String title, String pkg) throws Exception {
        return new JSONObject().put("title", title).put("package", pkg).put("app_name", "App " + title)
                .put("link", "https://dl.example/" + title + ".apk").put("deeplink", "app://" + title)
                .put("image", "https://img.example/" + title + ".png").put("video", "https://v.example/" + title + ".mp4")
                .put("duration", 15).put("request_id", "req-" + title).put("ecpm", 321);
    }

    @Before
    public void setUp() {
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, null);
    }

    /**
     * Expects a package of com.ex.<title>, so callers must pass exactly that pkg to material. It
     * also requires isApp to be true and videoDuration to be 15000 for the material's 15.
     */
    private static void assertFilled(AdRecord r, String source, String title) {
        assertEquals(source, r.source);
        assertEquals(title, r.title);
        assertEquals("com.ex." + title, r.packageName);
        assertTrue(r.isApp);
        assertEquals("https://dl.example/" + title + ".apk", r.link);
        assertEquals("https://v.example/" + title + ".mp4", r.video);
        assertEquals(15000, r.videoDuration, 0.1);
    }

    @Test
    public void ttRecordsReadTheDetailAndKeepTheirDownloadLink() throws Exception {
        AdRecord app = AdRecord.fromTtSplash(3, "u", new SplashAdImpl(RuntimeEnvironment.getApplication(), material("tts", "com.ex.tts")));
        assertFilled(app, "tt", "tts");
        assertEquals("App tts", app.appName);
        assertEquals("req-tts", app.requestId);
        // toString yields JSON, and that JSON carries the title.
        assertEquals("tts", new JSONObject(app.toString()).getString("title"));
        // a landing ad has no app link: its link comes from the second link field
        AdRecord landing = AdRecord.fromTtRewardVideo(3, "u", new RewardVideoAdImpl(material("ttl", "")));
        // With an empty package the record is not an app, yet its link still equals the material's
        // link value.
        assertFalse(landing.isApp);
        assertEquals("https://dl.example/ttl.apk", landing.link);
    }

    @Test
    public void ksRecords() throws Exception {
        assertFilled(AdRecord.fromKsFullScreenVideo(3, "u", new KsFullScreenVideoAdImpl(material("ksf", "com.ex.ksf"))), "ks", "ksf");
        assertFilled(AdRecord.fromKsSplash(3, "u", new KsSplashScreenAdImpl(material("kss", "com.ex.kss"))), "ks", "kss");
    }

    @Test
    public void gdtRecords() throws Exception {
        AdRecord reward = AdRecord.fromGdtRewardVideo(3, "u", new RewardVideoAD(material("gr", "com.ex.gr")));
        assertFilled(reward, "gdt", "gr");
        // A gdt reward record also carries ecpm, 321 from the material, and the ad type VIDEO.
        assertEquals(321, reward.ecpm);
        assertEquals("VIDEO", reward.gdtAdType);
        // fromGdtInterstitial is tried with its boolean both true and false, and both give a fully
        // filled record.
        assertFilled(AdRecord.fromGdtInterstitial(3, "u", new UnifiedInterstitialAD(material("gi", "com.ex.gi")), true), "gdt", "gi");
        assertFilled(AdRecord.fromGdtInterstitial(3, "u", new UnifiedInterstitialAD(material("gj", "com.ex.gj")), false), "gdt", "gj");
    }

    @Test
    public void baiduVivoAndOppoRecords() throws Exception {
        // ssp is the source code this factory sets.
        assertFilled(AdRecord.fromBaiduFullScreenVideo(3, "u", new FullScreenVideoAd(material("bf", "com.ex.bf"))), "ssp", "bf");
        // The native feed record is checked only for package and duration, not through
        // assertFilled.
        AdRecord feed = AdRecord.fromBaiduNative(3, "u", new NativeResponseImpl(material("bn", "com.ex.bn")));
        assertEquals("com.ex.bn", feed.packageName);
        assertEquals(15000, feed.videoDuration, 0.1);
        assertFilled(AdRecord.fromVivoInterstitial(3, "u", new UnifiedVivoInterstitialAd(material("vi", "com.ex.vi"))), "vv", "vi");
        AdRecord oppo = AdRecord.fromOppoRewardVideo(3, "u", new RewardVideoAd(material("op", "com.ex.op")));
        assertFilled(oppo, "op", "op");
        // The op reward record also sets gdtAdType, to VIDEO.
        assertEquals("VIDEO", oppo.gdtAdType);
    }
}
