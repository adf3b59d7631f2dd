/*
 * Checks AdInfoReflector against a reflection config built from AdTool's bundled DEFAULT_RFX
 * resource, which each test passes to AdTool.init as the third argument. One test adds an rd entry
 * under tt and expects fillFromTtRewardVideo to copy every material field into the record. The
 * other checks when needsFallbackParse asks for another parse, under the default config and with
 * sh set to false.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.core.RewardVideoAdImpl;
import com.lannevel.adx.sdk.AdTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdInfoReflectorTest {

    /**
     * Reads the bundled resource as UTF-8 JSON on every call, so each test gets a fresh object it
     * can edit without changing the resource.
     */
    private static JSONObject defaultRfx() throws Exception {
        try (InputStream in = AdTool.class.getResourceAsStream(AdTool.DEFAULT_RFX)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void serverMapWalksAThreeLevelPath() throws Exception {
        JSONObject rfx = defaultRfx();
        // The rd object put here replaces any rd under tt. It holds the keys oj, oj2 and oj3 with
        // the values h, r and d, and their _l companions set to 1, 0 and 0.
        rfx.getJSONObject("tt").put("rd", new JSONObject()
                .put("oj", "h").put("oj_l", 1).put("oj2", "r").put("oj2_l", 0).put("oj3", "d").put("oj3_l", 0));
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, rfx.toString(), null);

        AdRecord r = AdInfoReflector.fillFromTtRewardVideo(
                new RewardVideoAdImpl(AdRecordTest.material("srv", "com.ex.srv")), new AdRecord(3, "u"));

        assertEquals("srv", r.title);
        assertEquals("com.ex.srv", r.packageName);
        assertEquals("App srv", r.appName);
        assertEquals("https://dl.example/srv.apk", r.link);
        assertEquals("https://v.example/srv.mp4", r.video);
        // The material's duration of 15 comes back as 15000, scaled by 1000.
        assertEquals(15000, r.videoDuration, 0.1);
        assertEquals(1, r.retryCount);
    }

    @Test
    public void needsFallbackParseWhenAnAppLacksItsPackageOrAnotherAdItsTitle() throws Exception {
        // Under the default config (null third argument), an app record needs the fallback until
        // it has a package name, and a non-app record needs it until it has a title.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, null);
        AdRecord app = new AdRecord(3, "u");
        app.isApp = true;
        assertTrue(AdInfoReflector.needsFallbackParse(app));
        app.packageName = "com.ex.a";
        assertFalse(AdInfoReflector.needsFallbackParse(app));
        AdRecord page = new AdRecord(3, "u");
        assertTrue(AdInfoReflector.needsFallbackParse(page));
        page.title = "t";
        assertFalse(AdInfoReflector.needsFallbackParse(page));

        // With sh set to false, even an empty record needs no fallback.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, defaultRfx().put("sh", false).toString(), null);
        assertFalse(AdInfoReflector.needsFallbackParse(new AdRecord(3, "u")));
    }
}
