/*
 * Checks that AdReporter posts each event as JSON to REPORT_PATH on the local server, with the
 * event name, slot id, ad fields and error code and source. It also checks that a repeated show of
 * the same record is dropped until clearSlot is called for the record's slot and source.
 */
package com.lannevel.union.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.adx.AdxServer;

@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    AdxServer server;

    @Before
    public void setUp() throws Exception {
        server = AdxServer.start();
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), null, null, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsReachTheBackend() throws Exception {
        // Slot 1001 and title t1 should show up as slot_id and ad.title in the show report; source
        // tt is what clearSlot has to match later.
        AdRecord record = new AdRecord(1001, "tt_rw_1001_a");
        record.source = "tt";
        record.title = "t1";
        AdReporter.reportShow(record);
        AdReporter.reportShow(record); // the same ad's show is reported once
        AdReporter.reportVideoPause(record, 1500);
        // A click with no record is still expected to be sent, as the third report.
        AdReporter.reportClick(null);
        AdReporter.reportError(1001, "gdt", 60009, "1:2");

        List<String> got = server.await(AdReporter.REPORT_PATH, 4, 5000);
        assertEquals(4, got.size());
        // Reports arrive in call order, with the duplicate show missing, so index 1 is the pause
        // and index 3 the error.
        JSONObject show = new JSONObject(got.get(0));
        assertEquals("show", show.getString("ev"));
        assertEquals(1001, show.getLong("slot_id"));
        assertEquals("t1", show.getJSONObject("ad").getString("title"));
        JSONObject pause = new JSONObject(got.get(1));
        assertEquals("video_pause", pause.getString("ev"));
        assertEquals(1500, pause.getLong("played_ms"));
        assertEquals("click", new JSONObject(got.get(2)).getString("ev"));
        JSONObject error = new JSONObject(got.get(3));
        assertEquals(60009, error.getInt("code"));
        assertEquals("gdt", error.getString("source"));

        // clearing the slot lets the ad's show go out again; clearing another network does not
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1001).build();
        // Clearing gdt does not match the record's source tt, so the next show stays suppressed;
        // clearing tt lets the following one through.
        AdReporter.clearSlot(slot, "gdt");
        AdReporter.reportShow(record);
        AdReporter.clearSlot(slot, "tt");
        AdReporter.reportShow(record);
        got = server.await(AdReporter.REPORT_PATH, 5, 5000);
        // The extra wait after five reports arrive checks that the show after the gdt clear is
        // never sent late, keeping the total at exactly five.
        Thread.sleep(300);
        assertEquals(5, server.received(AdReporter.REPORT_PATH).size());
        assertTrue(got.get(4).contains("\"show\""));
    }
}
