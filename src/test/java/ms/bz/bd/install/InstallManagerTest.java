/*
 * Tests InstallManager under Robolectric in four areas: building the request header from the app
 * description, saving register answers and reading them back, install and channel state, and
 * restoring or discarding ids across device changes. Managers built with the same config share
 * stored values, so ids saved by one manager are read by managers created later in the same test.
 * Side effects are observed in three places: event class names posted on EventBus, device tokens
 * passed to the registered u1d10 service, and entries from the ue03 event callback.
 */
package ms.bz.bd.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.u1d10;
import com.bytedance.bdinstall.ue03;
import com.bytedance.bdinstall.uedf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final u1b9a config = new u1b9a("install_ids", false);
    /** The events posted since setUp; the bus keeps its subscribers, so one is registered once. */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    static {
        // Registered once in a static block so repeated setUp calls do not stack subscribers; the
        // static list is cleared per test instead.
        EventBus.register(e -> events.add(e.getClass().getSimpleName()));
    }

    private final List<String> logged = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private final UdidProvider udids = new UdidProvider() {
        public String getClientUdid() { return "cu"; }
        public String getOpenUdid(boolean create) { return "ou"; }
    };

    @Before
    public void setUp() {
        events.clear();
        // Each test re-registers the u1d10 service with a lambda appending to this instance's
        // tokens list.
        ServiceRegistry.register(u1d10.class, (token, c) -> tokens.add(token));
    }

    private ue03 app(String channel, boolean migrateDetect) {
        // aid 1234, language "zh", region "CN"; the callback logs entries like
        // "did_change:1001>1002" from old_id and new_id.
        return new ue03(ctx, 1234, channel, "zh", "CN",
                (event, p) -> logged.add(event + ":" + p.optString("old_id") + ">" + p.optString("new_id")),
                migrateDetect);
    }

    private InstallManager manager(String channel) {
        InstallManager im = new InstallManager(ctx, app(channel, false), config);
        im.init(config, true);
        return im;
    }

    private static JSONObject answer(String did, String iid) throws JSONException {
        // Derived fields keep answers distinct: did "1001" gives ssid "ss1001" and device_token
        // "tok1001".
        return new JSONObject().put("bd_did", did).put("install_id_str", iid).put("ssid", "ss" + did)
                .put("device_token", "tok" + did).put("", "1");
    }

    @Test
    public void initLoadsHeaderFromHandlers() {
        InstallManager im = manager("store");
        JSONObject header = im.getHeader();
        // register_time is 0 after init, before any registration; applyRegisterInfo later makes it
        // nonzero.
        assertEquals(0L, config.द(ctx).getLong("register_time", -1L));
        assertTrue(header.has("version_code"));
        assertEquals(ctx.getPackageName(), header.optString("package"));
        assertEquals(1234, header.optInt("aid"));
        assertEquals("store", header.optString("channel"));
        assertEquals("CN", header.optString("app_region"));
        assertTrue(header.has("os_api") && header.has("timezone") && header.has("language"));
        assertFalse(header.optString("openudid").isEmpty());
        assertFalse(header.optString("clientudid").isEmpty());
        assertTrue(im.loadHeader());
        // Building the manager and loading the header posts exactly one HeaderEvent.
        assertEquals(List.of("HeaderEvent"), events);
        assertTrue(im.getDeviceInfo().toString().contains("clientudid=" + header.optString("clientudid")));
    }

    @Test
    public void registerAnswerSavedAndReadBack() throws Exception {
        InstallManager im = manager("store");
        events.clear();
        assertTrue(im.saveRegisterInfo(answer("1001", "2001"), config, udids));
        uedf info = im.getDeviceInfo();
        assertEquals("1001", info.द());
        assertEquals("2001", info.ɩ());
        assertTrue(info.toString().contains("ssid=ss1001"));
        // Events were cleared after the manager was built, so saveRegisterInfo itself posts
        // HeaderEvent, InstallEvent and RegisterEvent in that order.
        assertEquals(List.of("HeaderEvent", "InstallEvent", "RegisterEvent"), events);
        assertEquals(List.of("tok1001"), tokens);
        // The first save has no earlier ids to compare, so nothing is logged.
        assertTrue(logged.isEmpty());

        assertTrue(im.saveRegisterInfo(answer("1002", "2002"), config, udids));
        // A second save with new ids logs the did change before the iid change, each as old>new.
        assertEquals(List.of("did_change:1001>1002", "iid_change:2001>2002"), logged);

        // a later start reads the saved ids back through the handlers
        JSONObject header = manager("store").getHeader();
        assertEquals("1002", header.optString("bd_did"));
        assertEquals("2002", header.optString("install_id"));
        assertEquals("ss1002", header.optString("ssid"));
        // A did of "0" is refused: the save returns false and a third log entry starting
        // tt_fetch_did_error is added.
        assertFalse(im.saveRegisterInfo(answer("0", "2002"), config, udids));
        assertTrue(logged.get(2).startsWith("tt_fetch_did_error"));

        im.applyRegisterInfo(answer("3003", "4004"), config);
        // A fresh manager reads 3003, so applyRegisterInfo persisted the answer.
        assertEquals("3003", new InstallManager(ctx, app("store", false), config).getDeviceInfo().द());
        assertNotEquals(0L, config.द(ctx).getLong("register_time", 0L));
    }

    @Test
    public void installStates() throws Exception {
        InstallManager im = manager("store");
        // States seen here: 0 before registration, 1 after, 2 once the stored dr_install_vc
        // (forced to 99) differs from the app's version.
        assertEquals(0, im.getInstallState());
        im.saveRegisterInfo(answer("1001", "2001"), config, udids);
        assertEquals(1, im.getInstallState());
        assertFalse(im.isInstallVersionChanged());
        PrefsHelper.prefs(ctx).edit().putLong("dr_install_vc", 99L).commit();
        assertEquals(2, im.getInstallState());
        assertTrue(im.isInstallVersionChanged());
    }

    @Test
    public void channelChange() throws Exception {
        InstallManager im = manager("a");
        im.saveRegisterInfo(answer("1001", "2001"), config, udids);
        assertFalse(im.isChannelChanged());
        assertFalse(im.isAppIdChanged());
        // A manager with channel "b" compares against the saved "a" and reports a change.
        assertTrue(manager("b").isChannelChanged());
    }

    @Test
    public void migrateCleansIdsElseFallbackRestores() throws Exception {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-a");
        InstallManager im = new InstallManager(ctx, app("store", true), config);
        im.getDeviceInfo();
        im.saveRegisterInfo(answer("1001", "2001"), config, udids);

        // same device, id store lost: the app's prefs give the ids back
        config.द(ctx).edit().remove("bd_did").remove("install_id").commit();
        // With ANDROID_ID unchanged, the missing ids are restored from the app's preferences.
        assertEquals("1001", new InstallManager(ctx, app("store", true), config).getDeviceInfo().द());

        // A different ANDROID_ID with migrate detection on makes the next manager discard ids:
        // both come back empty and clientudid is null.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-b");
        uedf info = new InstallManager(ctx, app("store", true), config).getDeviceInfo();
        assertEquals("", info.द());
        assertEquals("", info.ɩ());
        assertTrue(info.toString().contains("clientudid=null"));
    }

    @Test
    public void hiddenStringJobsEndInFallbacks() throws Throwable {
        manager("store").startOnce();
        assertEquals(Boolean.FALSE, new ConnectivityChecker().isNetworkConnected(0, 0L, "", null));
        List<String> ids = new ArrayList<>();
        new RemoteIdConnector(ctx).fetchId(ids::add);
        // No id has been delivered by the time fetchId returns.
        assertTrue(ids.isEmpty());
    }
}
