/*
 * Robolectric tests that feed ad settings and an rfx JSON into the SDK entry points and read them
 * back through the manager. The first test starts through AdUnionTool and checks that AdTool sees
 * the same application and settings. It then walks the getters for units, slot types, waterfall
 * and bidding entries and rfx fields, checks that lists handed out are copies callers may change,
 * and checks that the foreground activity is tracked after init. The second test passes no
 * settings but a server override, so shipped settings fill in and the override wins.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdxManagerTest {

    /**
     * Settings with one ad slot, 5: unit ids in ui, slot types in su, and a waterfall with two so
     * entries and one bso entry. The server points at a local port.
     */
    static final String SETTING = "{\"code\":0,\"data\":{\"debug\":true,\"server\":\"http://127.0.0.1:1\","
            + "\"ai\":{\"gdt\":\"g-app\"},\"bsi\":7,\"lcn\":2,\"lrqc\":3.5,\"sib\":[5,6],\"nss\":[\"__sdk__hw\"],"
            + "\"frt\":9000,\"ve\":true,\"bk\":{\"__sdk__tt\":[\"__sdk__gdt\",\"priority_ad\"]},"
            + "\"as\":[{\"id\":5,\"st\":1,\"ui\":{\"tt\":\"tt-5\",\"tt_rw\":\"tt-rw-5\"},\"su\":{\"gdt\":\"3\"},"
            + "\"wf\":{\"st\":4,\"rc\":2,\"cs\":3,\"rty\":1,"
            + "\"so\":[{\"id\":\"tt\",\"si\":\"u0\",\"pos\":0,\"vt\":60000,\"cpm\":\"12.5\",\"at\":\"fs\"},"
            + "{\"id\":\"ks\",\"si\":\"u1\",\"pos\":1,\"vt\":30000,\"cpm\":\"4\"}],"
            + "\"bso\":[{\"id\":\"gdt\",\"si\":\"b0\",\"vt\":1000}]}}]}}";
    static final String RFX = "{\"sh\":true,\"tt\":{\"rd\":{\"oj\":\"zx\",\"oj3\":\"c\",\"oj3_l\":1},"
            + "\"cn\":{\"vo\":{\"dn\":\"qy\"}}},\"gdt\":{\"rd\":{\"oj\":{\"l1\":\"a\",\"l1_l\":2}},\"cn\":{\"ao\":{\"pe\":\"pkg_name\"}}}}";

    @Test
    public void settingsGoInAndTheManagerAnswers() {
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), SETTING, RFX, null);
        AdxManager m = AdTool.getAdTool().getAdxManager();

        assertSame(RuntimeEnvironment.getApplication(), AdUnionTool.getAdTool().getContext());
        assertSame(RuntimeEnvironment.getApplication(), AdTool.getAdTool().getContext());
        assertTrue(AdTool.getAdTool().isDebug());
        assertEquals("g-app", AdUnionTool.getAdTool().getAppId("gdt"));
        assertEquals("http://127.0.0.1:1", m.getServerUrl());
        assertEquals("tt-5", m.getAdUnitId(5, "tt"));
        assertEquals("tt-rw-5", m.getAdUnitId(5, "tt", "rw"));
        // ui has no tt_fs key, so the fs type answers the plain tt unit, while rw finds tt_rw.
        assertEquals("tt-5", m.getAdUnitId(5, "tt", "fs"));
        assertNull(m.getAdUnitId(99, "tt"));
        // su gives gdt the string "3", read as the int 3; ks has no su entry and gets 1.
        assertEquals(3, m.getSlotType(5, "gdt"));
        assertEquals(1, m.getSlotType(5, "ks"));
        assertEquals(4, m.getWfSlotType(5));
        assertEquals(2, m.getWfReqCount(5));
        assertEquals(3, m.getCacheSize(5));
        assertEquals(1, m.getRetryCount(5));
        assertEquals(7, m.getBiddingSlotId());
        assertEquals(2, m.getLcnCount());
        assertEquals(3.5, m.getLrqc(), 0);
        assertEquals(9000, m.getFullAdRewardTime());
        assertTrue(m.isVivoEnable());
        assertFalse(m.isClose());
        // The sib numbers come back as a List of Long.
        assertEquals(List.of(5L, 6L), m.getSlotIdBuff());

        // backup lists are fresh and mutable: the reward loader removes from them
        List<String> backup = m.getBackupSdkList("__sdk__tt");
        backup.remove(0);
        // A later call still has both entries, and a key absent from bk gives an empty list rather
        // than null.
        assertEquals(List.of("__sdk__gdt", "priority_ad"), m.getBackupSdkList("__sdk__tt"));
        assertTrue(m.getBackupSdkList("__sdk__ks").isEmpty());
        m.getNotSupportSdkList().clear();
        assertEquals(List.of("__sdk__hw"), m.getNotSupportSdkList());

        List<AdSetting.Data.As.Wf.So> wf = m.getWfSoList(5);
        // Removing the first entry from the returned list leaves the settings intact, so the next
        // call still starts with tt.
        wf.remove(0);
        AdSetting.Data.As.Wf.So so = m.getWfSoList(5).get(0);
        assertEquals("tt", so.getId());
        assertEquals("u0", so.getSi());
        assertEquals(60000, so.getVt());
        assertEquals("12.5", so.getCpm());
        assertEquals("fs", so.getAt());
        assertEquals(1, m.getWfSoList(5).get(1).getPos());
        // The ks entry has no at key and reads as rw.
        assertEquals("rw", m.getWfSoList(5).get(1).getAt());
        assertEquals("b0", m.getBsoList(5).get(0).getSi());
        // An unknown slot id gives an empty waterfall list, not null.
        assertTrue(m.getWfSoList(99).isEmpty());

        assertTrue(m.getRfxEntity().isSh());
        assertEquals("zx", m.getRfxEntity().getTt().getRd().oj);
        assertEquals(1, m.getRfxEntity().getTt().getRd().oj3_l);
        assertEquals("qy", m.getRfxEntity().getTt().getCn().vo.dn);
        assertEquals(2, m.getRfxEntity().getGdt().getRd().getOj().getL1_l());
        assertEquals("pkg_name", m.getRfxEntity().getGdt().getCn().getAo().getPe());
        // Keys missing from the JSON read as null: gdt carries no sh.
        assertNull(m.getRfxEntity().getGdt().getSh());

        // the foreground activity is tracked once the SDK is set going
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, UnionActivityUtils.getInstance().getCurrentActivity());
    }

    @Test
    public void shippedSettingsAndServerOverride() {
        // With null settings and rfx the shipped defaults load, while the explicit server URL
        // replaces their server.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, "http://127.0.0.1:2");
        AdxManager m = AdTool.getAdTool().getAdxManager();
        assertEquals("http://127.0.0.1:2", m.getServerUrl());
        assertFalse(m.getWfSoList(1001).isEmpty());
        // The tt app id 5100001 and the waterfall entries for slot 1001 come from the shipped
        // settings.
        assertEquals("5100001", m.getAppId("tt"));
        assertTrue(m.getRfxEntity().isSh());
    }
}
