/*
 * Keeps the device registration header as a JSONObject filled by a set of SubHandlers, and applies
 * server register responses to it, to an IdStore and to shared preferences. The constructor hands
 * runInitTask to u14d2.ɩ; that task runs the one-key migrate check or Fallback.start, then
 * releases getDeviceInfo, which blocks until it has run. init registers the first handlers and,
 * when sync is set, loads the header, posts it and reports device info; loadHeader adds the
 * remaining handlers on its first call. Every header change builds a copy under this object's lock
 * and swaps it in, and changes are announced through EventBus.
 */
package ms.bz.bd.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.migrate.u926_2;
import com.bytedance.bdinstall.oaid.u60b;
import com.bytedance.bdinstall.u14d2;
import com.bytedance.bdinstall.u1727;
import com.bytedance.bdinstall.u1740;
import com.bytedance.bdinstall.u186e;
import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.u1d10;
import com.bytedance.bdinstall.u269_2;
import com.bytedance.bdinstall.ue03;
import com.bytedance.bdinstall.uedf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallManager implements Installer {

    /**
     * Handlers keyed by class in insertion order, so loadHeader runs them in the order they were
     * first put. Putting an existing key again replaces the handler but keeps its original
     * position. Access is guarded by synchronizing on the map itself.
     */
    private final Map<Class<?>, SubHandler> handlers = new LinkedHashMap<Class<?>, SubHandler>(32);
    /**
     * Set once loadHeader has added its full handler set; later calls reuse the map as it is.
     */
    private boolean subHandlersLoaded = false;
    private final Object initLock = new Object();
    /**
     * Set in runInitTask's finally block; getDeviceInfo waits on initLock until it is true.
     */
    private volatile boolean initDone = false;
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Counts loadHeader passes whose non-optional failures were all SecurityExceptions. Once it
     * exceeds 10, failing non-optional handlers are marked loaded, so retries stop.
     */
    private int loadRetryCount = 0;
    /**
     * True when the last loadHeader pass left every non-optional handler loaded.
     */
    private boolean headerLoaded;
    private final Registrar installRegister;

    /**
     * Returns false without checking when appInfo.ɓ() is false, otherwise returns the result of
     * u926_2's ڝ check. On a true result it hands the device and install key lists to u269_2.द for
     * each preference set, so runInitTask skips Fallback.start.
     */
    private boolean checkOneKeyMigrate(final Context context, u1b9a config) {
        if (!appInfo.ɓ()) {
            u1740.द("disable OneKeyMigrateDetect");
            return false;
        }
        u926_2 oneKeyMigrateDetect = new u926_2(context);
        boolean result = oneKeyMigrateDetect.ڝ();
        u1740.द("is one key migrate：" + result);
        if (result) {
            // Called before the key lists below are processed, while getBdDid still returns the
            // stored value.
            u926_2.द(context, getBdDid(), true);
            MigrateCleaner.clean(context);
            u269_2.द(appInfo.ᵗ(),
                    new String[]{"device_id", "bd_did",
                            "install_id", "device_token"
                    });
            u269_2.द(config.द(context),
                    new String[]{"device_id", "bd_did",
                            "install_id", "device_token"
                    });

            try {
                u269_2.द(context.getSharedPreferences("", Context.MODE_PRIVATE),
                        new String[]{
                                "clientudid", "openudid",
                                "serial_number"
                        });
            } catch (Exception e) {
                // A failure on this one preference set is only printed; the remaining steps still
                // run.
                e.printStackTrace();
            }
            u269_2.द(PrefsHelper.prefs(context),
                    new String[]{"clientudid", "openudid",
                            "serial_number"
                    });
            u1727.ڝ(context);
            u60b.द(context).ҭ();
        }
        // Runs on both paths, after any migration handling.
        oneKeyMigrateDetect.द();
        return result;
    }

    /**
     * Compares the version code saved by saveRegisterInfo with the header's. When neither has been
     * set, both default to 0, so no change is reported.
     */
    public boolean isInstallVersionChanged() {
        return PrefsHelper.prefs(context).getLong("dr_install_vc", 0L) != header
                .optLong("version_code", 0L);
    }

    @Override
    public uedf getDeviceInfo() {
        // Blocks until runInitTask has finished. An interrupt restores the thread's interrupt flag
        // and stops the wait, so the IDs may then be read before init completes.
        synchronized (initLock) {
            while (!initDone) {
                try {
                    initLock.wait();
                } catch (InterruptedException e) {
                    u1740.द(e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        // The IDs come from the store and the preferences, not from the header. Empty device and
        // install IDs become "", while openudid, clientudid and ssid are passed on as read,
        // possibly null.
        String deviceId = getBdDid();
        String installId = store.get("install_id");
        String openUdid = PrefsHelper.prefs(context).getString("openudid", null);
        String clientUdid = PrefsHelper.prefs(context).getString("clientudid",
                null);
        String ssid = store.get("ssid");
        uedf deviceInfo = new uedf();
        deviceInfo.ڝ(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        deviceInfo.ɩ(TextUtils.isEmpty(installId) ? "" : installId);
        deviceInfo.Ҿ(clientUdid);
        deviceInfo.ᗲ(openUdid);
        deviceInfo.ҭ(ssid);
        return deviceInfo;
    }

    /**
     * Returns 0 unless install_id and at least one of device_id or bd_did pass u269_2.ɩ. It
     * returns 1 when the saved version code equals the header's and 2 otherwise. Example: valid
     * bd_did and install_id, saved dr_install_vc 5 and header version_code 6 give 2. A missing
     * version_code defaults to -1 here, so it cannot match an unsaved value of 0.
     */
    public int getInstallState() {
        String deviceId = this.header.optString("device_id", "");
        String installId = this.header.optString("install_id", "");
        String bdDId = this.header.optString("bd_did", "");
        if ((u269_2.ɩ(deviceId) || u269_2.ɩ(bdDId))
                && u269_2.ɩ(installId)) {
            if (PrefsHelper.prefs(context).getLong("dr_install_vc", 0L)
                    == header.optLong("version_code", -1L)) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Replaces config and store, registers the four handlers needed first, and resets
     * register_time to 0 in the config's preferences. With sync set, reportDeviceInfo waits in
     * getDeviceInfo until runInitTask is done.
     */
    @Override
    public void init(u1b9a config, boolean sync) {
        this.config = config;
        store = createStore(context, config);
        Initializer.init(this.context, config, appInfo);

        synchronized (handlers) {
            handlers.put(InstallIdHandler.class, new InstallIdHandler(appInfo, config));
            handlers.put(DeviceIdHandler.class, new DeviceIdHandler(context, appInfo, config));
            handlers.put(SsidHandler.class, new SsidHandler(context, appInfo, config));
            handlers.put(ClientUdidHandler.class, new ClientUdidHandler(context));
        }

        SharedPreferences prefs = config.द(context);
        prefs.edit().putLong("register_time", 0L).apply();

        if (sync) {
            loadHeader();
            EventBus.post(new HeaderEvent(header));
            reportDeviceInfo();
        }
    }

    @Override
    public boolean loadHeader() {
        // The first call adds the full set. The four classes already put by init get new instances
        // but keep their earlier positions.
        synchronized (handlers) {
            if (!subHandlersLoaded) {
                subHandlersLoaded = true;
                handlers.put(OpenUdidHandler.class, new OpenUdidHandler(context));
                handlers.put(SsidHandler.class, new SsidHandler(context, appInfo, config));
                handlers.put(AppInfoHandler.class, new AppInfoHandler(context));
                handlers.put(CarrierHandler.class, new CarrierHandler(context));
                handlers.put(LocaleHandler.class, new LocaleHandler(context));

                handlers.put(RegionHandler.class, new RegionHandler(context, appInfo));
                handlers.put(TimeHandler.class, new TimeHandler());
                handlers.put(InstallIdHandler.class, new InstallIdHandler(appInfo, config));
                handlers.put(NetworkHandler.class, new NetworkHandler(context));
                handlers.put(AbHandler.class, new AbHandler(context));
                handlers.put(DeviceIdHandler.class, new DeviceIdHandler(context, appInfo, config));
                handlers.put(ClientUdidHandler.class, new ClientUdidHandler(context));
                handlers.put(UserHandler.class, new UserHandler(context, appInfo));
                handlers.put(ExtraHandler.class, new ExtraHandler(context));
                handlers.put(HeaderLoadHandler.class, new HeaderLoadHandler(appInfo));
                handlers.put(ServerHandler.class, new ServerHandler());
                handlers.put(AbiProcessHandler.class, new AbiProcessHandler(context, appInfo));
            }
        }

        // Filling works on a copy, so callers of getHeader see the previous object until the
        // single assignment below. Holding this lock keeps swaps from updateHeader and
        // saveRegisterInfo from being lost.
        synchronized (this) {
            // fill a copy of the header, then swap it in
            JSONObject headerOld = header;
            JSONObject header = new JSONObject();
            u269_2.द(header, headerOld);
            boolean dataFull = true;
            int securityErr = 0;
            int errorCount = 0;
            for (SubHandler handler : handlers.values()) {

                // A handler runs if it was never loaded, is forced, or needSyncFromSub says so.
                // Otherwise its earlier values survive through the copied header.
                if (!handler.loaded || handler.forced || needSyncFromSub(handler)) {
                    try {
                        handler.fill(header);
                        // fill writes into the copy, and load's return decides whether this
                        // handler counts as loaded.
                        handler.loaded = handler.load(header);
                    } catch (JSONException e) {
                        u1740.द(e);
                    } catch (SecurityException e) {
                        // SecurityExceptions from optional handlers are ignored. A non-optional
                        // handler that is still unloaded is marked loaded anyway once
                        // loadRetryCount exceeds 10.
                        if (!handler.optional) {
                            securityErr++;
                            u1740.द("loadHeader, " + loadRetryCount, e);
                            if (!handler.loaded && loadRetryCount > 10) {
                                handler.loaded = true;
                            }
                        }
                    }
                    if (!handler.loaded && !handler.optional) {
                        errorCount = errorCount + 1;
                    }
                }
                // Skipped handlers keep their earlier loaded flag, so dataFull covers every
                // handler, not only the ones run in this pass.
                dataFull &= (handler.loaded || handler.optional);
            }
            this.header = header;
            this.headerLoaded = dataFull;

            if (u1740.द) {
                u1740.द("loadHeader, " + this.headerLoaded + ", " + loadRetryCount + ", " + header
                        .toString());
            } else {
                u1740.ɩ("loadHeader, " + this.headerLoaded + ", " + loadRetryCount, null);
            }

            // The count rises only when every non-optional failure in this pass was a
            // SecurityException. Example: two failures, both SecurityExceptions, give securityErr
            // 2 equal to errorCount 2. The count then rises by 1, or by 11 when already installed,
            // passing the limit of 10 in one step.
            if (securityErr > 0 && securityErr == errorCount) {
                loadRetryCount++;
                if (getInstallState() != 0) {
                    // already installed: give up on failing handlers sooner
                    loadRetryCount += 10;
                }
            }
        }
        return this.headerLoaded;
    }

    private boolean needSyncFromSub(SubHandler handler) {
        boolean need = false;
        // True only when u269_2.द rejects appInfo.ɩ() and the handler has syncFromSub set.
        if (!u269_2.द(appInfo.ɩ()) && handler.syncFromSub) {
            need = true;
        }
        if (u1740.द) {
            u1740.द("needSyncFromSub " + handler + " " + need);
        }
        return need;
    }

    /**
     * Applies a register response to the header, store and preferences, logs ID change events, and
     * posts HeaderEvent when a header ID changed. Returns true only when deviceId, installId and
     * extraValue all pass u269_2.ɩ; only then is RegisterEvent posted.
     */
    public boolean saveRegisterInfo(JSONObject response, u1b9a config,
            UdidProvider udidProvider) {
        boolean registerOk = false;
        try {
            String deviceId = response.optString("bd_did", "");
            String installId = response.optString("install_id_str", "");
            String deviceToken = response.optString("device_token", "");
            String ssid = response.optString("ssid", "");
            String extraValue = response.optString("", "");
            response.optInt("new_user", 0);

            if (u1740.द) {
                u1740.द(
                        "saveRegisterInfo, " + deviceId + ", " + installId + ", " + ssid + ", "
                                + ", " + extraValue + ", " + response
                );
            }

            boolean validDeviceId = u269_2.ɩ(deviceId);
            boolean validInstallId = u269_2.ɩ(installId);
            boolean validExtraValue = u269_2.ɩ(extraValue);
            registerOk = validDeviceId && validExtraValue && validInstallId;

            SharedPreferences.Editor editor = this.appInfo.ᵗ().edit();
            SharedPreferences prefs = PrefsHelper.prefs(this.context);
            SharedPreferences.Editor prefEditor = prefs.edit();

            boolean validSsid = u269_2.ɩ(ssid);

            // The version code saved here is what isInstallVersionChanged and getInstallState
            // compare against later.
            long oldVc = prefs.getLong("dr_install_vc", 0L);
            long newVc = this.header.optLong("version_code", 0L);
            if (oldVc != newVc) {
                prefEditor.putLong("dr_install_vc", newVc);
            }

            // dr_channel is read back by isChannelChanged, and the app value saved next is read
            // back by isAppIdChanged.
            prefEditor.putString("dr_channel", this.appInfo.ᳩ());
            prefEditor.putString("",
                    String.valueOf(this.appInfo.द()));

            // An invalid deviceId or extraValue logs the whole response as tt_fetch_did_error,
            // when appInfo.ᜧ() returns non-null.
            if (!validDeviceId || !validExtraValue) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("response", response);
                u186e eventLogger = this.appInfo.ᜧ();
                if (eventLogger != null) {
                    eventLogger.द("tt_fetch_did_error", jsonObject);
                }
            }

            boolean changedDeviceIdOk = false;
            // Read from the store before it is overwritten below, so it holds the previous device
            // ID.
            String oldDeviceId = getBdDid();
            boolean installInfoChanged = false;
            boolean sendInstallChangeBroadcastMsg = false;
            String oldInstallId;
            if (u1740.द) {
                u1740.द("" + oldDeviceId + "" + deviceId + "" + validDeviceId);
            }
            if (validDeviceId) {
                // Header and store are compared separately. A header mismatch swaps in a copy with
                // the new bd_did and marks a broadcast. A store mismatch logs did_change, but only
                // when an old ID existed.
                if (!deviceId.equals(this.header.optString("bd_did"))) {
                    sendInstallChangeBroadcastMsg = true;
                    synchronized (this) {
                        // update a copy of the header, then swap it in
                        JSONObject headerOld = this.header;
                        JSONObject header = new JSONObject();
                        u269_2.द(header, headerOld);

                        header.put("bd_did", deviceId);
                        this.header = header;
                    }
                    this.store.put("bd_did", deviceId);
                    installInfoChanged = true;
                }
                if (!deviceId.equals(oldDeviceId)) {
                    if (!TextUtils.isEmpty(oldDeviceId)) {
                        String clientUdid = udidProvider.getClientUdid();
                        JSONObject changeInfo = new JSONObject();
                        changeInfo.put("old_id", oldDeviceId);
                        changeInfo.put("new_id", deviceId);
                        // openudid is added only when config.ᗲ() is false.
                        if (!config.ᗲ()) {
                            changeInfo.put("openudid", udidProvider.getOpenUdid(true));
                        }
                        changeInfo.put("clientudid", clientUdid);
                        u186e eventLogger = this.appInfo.ᜧ();
                        if (eventLogger != null) {
                            eventLogger.द("did_change", changeInfo);
                        }
                    }
                    installInfoChanged = true;
                }
            }

            oldInstallId = this.header.optString("install_id", "");
            // updateHeader returns true only for a changed value, so the store write, the
            // iid_change event and the broadcast happen only on an actual change.
            if (validInstallId && updateHeader("install_id", installId)) {
                sendInstallChangeBroadcastMsg = true;
                this.store.put("install_id", installId);
                if (!TextUtils.isEmpty(oldInstallId)) {
                    JSONObject changeInfo = new JSONObject();
                    changeInfo.put("old_id", oldInstallId);
                    changeInfo.put("new_id", installId);
                    u186e eventLogger = this.appInfo.ᜧ();
                    if (eventLogger != null) {
                        eventLogger.द("iid_change", changeInfo);
                    }
                }
                installInfoChanged = true;
            }

            // Written unconditionally, even when the response IDs were empty or invalid.
            editor.putString("device_id", deviceId);
            editor.putString("install_id", installId);

            String oldSsid = this.header.optString("ssid", "");
            if (validSsid && updateHeader("ssid", ssid)) {
                sendInstallChangeBroadcastMsg = true;
                installInfoChanged = true;
                this.store.put("ssid", ssid);
            }

            String appLanguage = appInfo.Ὦ();
            String appRegion = appInfo.ܠ();

            boolean appLanguageEmpty = TextUtils.isEmpty(appLanguage);
            if (!appLanguageEmpty) {
                prefEditor.putString("app_language", appLanguage);
            }
            if (!TextUtils.isEmpty(appRegion)) {
                prefEditor.putString("app_region", appRegion);
            }

            // Both editors are applied only here, after all puts.
            prefEditor.apply();
            editor.apply();

            // Compares against the store's previous ID, not the header. Example: old "1" and new
            // "2" give true, while an empty new ID gives false.
            if (TextUtils.equals(deviceId, oldDeviceId) || TextUtils.isEmpty(deviceId)) {
                changedDeviceIdOk = false;
            } else {
                changedDeviceIdOk = true;
            }
            u1d10 deviceTokenHandler = ServiceRegistry.get(u1d10.class);
            // The device token is handed to the registered u1d10 service with the config, whether
            // or not it is empty.
            deviceTokenHandler.द(deviceToken, config);

            boolean changedInstallIdOk = !TextUtils.equals(installId, oldInstallId)
                    && !TextUtils.isEmpty(installId);

            if (sendInstallChangeBroadcastMsg) {
                EventBus.post(new HeaderEvent(this.header));
            }

            // reportDeviceInfo waits in getDeviceInfo until runInitTask has finished.
            if (changedDeviceIdOk || changedInstallIdOk) {
                reportDeviceInfo();
                u926_2.द(this.context, null, false);
            }
            Stats.get()
                    .track(installInfoChanged, oldDeviceId, deviceId, oldInstallId, installId, oldSsid,
                            ssid);
        } catch (JSONException e) {
            u1740.द(e);
        }

        // Placed after the catch, so a JSONException partway through still posts RegisterEvent
        // when registerOk was already true.
        if (registerOk) {
            EventBus.post(new RegisterEvent(response));
        }
        return registerOk;
    }

    /**
     * Returns true when value differs from the current entry by equals, including null against
     * non-null. Only then is a header copy with the key set swapped in under this lock. Putting
     * null into a JSONObject removes the key.
     */
    public boolean updateHeader(String key, Object value) {
        boolean ret = false;
        Object oldValue = header.opt(key);
        if ((value != null && !value.equals(oldValue)) || (value == null && oldValue != null)) {
            ret = true;
            synchronized (this) {
                try {
                    // update a copy of the header, then swap it in
                    JSONObject headerOld = header;
                    JSONObject header = new JSONObject();
                    u269_2.द(header, headerOld);

                    header.put(key, value);
                    this.header = header;
                } catch (JSONException e) {
                    u1740.द(e);
                }
            }
        }
        if (u1740.द) {
            u1740.द("updateHeader, " + key + ", " + oldValue + ", " + value);
        }
        return ret;
    }

    protected final Context context;
    protected final ue03 appInfo;
    private u1b9a config;

    private IdStore store;
    /**
     * In the shown code each change assigns a newly built object. getHeader returns the current
     * object directly.
     */
    private JSONObject header;

    /**
     * Starts with an empty header and hands runInitTask to u14d2.ɩ, so getDeviceInfo blocks until
     * that task has run.
     */
    public InstallManager(final Context context, ue03 appInfo, u1b9a config) {
        this.context = context;
        this.config = config;
        this.appInfo = appInfo;
        header = new JSONObject();
        installRegister = new Registrar(appInfo);
        store = createStore(context, config);
        u14d2.ɩ(new Runnable() {
            @Override
            public void run() {
                runInitTask();
            }
        });
    }

    private IdStore createStore(Context context, u1b9a config) {
        // Wraps the default IdStoreImpl through the registered Factory when one exists; otherwise
        // the default is used directly.
        Factory factory = ServiceRegistry.get(Factory.class);
        IdStore store = new IdStoreImpl(context, config.द(context));
        if (factory != null) {
            store = factory.create(IdStore.class, store);
        }
        return store;
    }

    private String getBdDid() {
        return store.get("bd_did");
    }

    @Override
    public JSONObject getHeader() {
        return header;
    }

    @Override
    public boolean isAppIdChanged() {
        // With nothing saved, null never equals the String.valueOf result, so a change is
        // reported.
        return !TextUtils.equals(
                PrefsHelper.prefs(context).getString("", null),
                String.valueOf(this.appInfo.द()));
    }

    @Override
    public void startOnce() {
        // getAndSet lets only the first caller reach Initializer.init here; init calls it on its
        // own path regardless.
        if (started.getAndSet(true)) {
            return;
        }
        Initializer.init(context, config, appInfo);
    }

    protected void runInitTask() {
        try {
            if (!checkOneKeyMigrate(context, config)) {
                Fallback.start(context, config, appInfo);
            }
        } finally {
            synchronized (initLock) {
                initDone = true;
                initLock.notifyAll();
            }
        }
    }

    @Override
    public void applyRegisterInfo(JSONObject response, u1b9a config) {
        try {
            installRegister.apply(response, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChannelChanged() {
        // Compares the dr_channel saved by saveRegisterInfo with appInfo.ᳩ(); two nulls count as
        // unchanged.
        return !TextUtils.equals(PrefsHelper.prefs(context).getString("dr_channel",
                null), this.appInfo.ᳩ());
    }

    @Override
    public void reportDeviceInfo() {
        uedf deviceInfo = getDeviceInfo();
        // Posts InstallEvent only when both deviceInfo.ɩ() and deviceInfo.द() are non-empty.
        if (TextUtils.isEmpty(deviceInfo.ɩ()) || TextUtils
                .isEmpty(deviceInfo.द())) {
            return;
        }
        EventBus.post(new InstallEvent(deviceInfo));
    }
}
