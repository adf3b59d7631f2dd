// Stand-in for the install SDK's app info (outside code): the host app's id, channel, language, region,
// event logger, its own preferences and the one-key-migrate switch, as the host hands them in.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class ue03 {
    private final Context context;
    private final int aid;
    private final String channel;
    private final String language;
    private final String region;
    private final u186e eventLogger;
    private final boolean migrateDetect;

    public ue03(Context context, int aid, String channel, String language, String region,
            u186e eventLogger, boolean migrateDetect) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.aid = aid;
        this.channel = channel;
        this.language = language;
        this.region = region;
        this.eventLogger = eventLogger;
        this.migrateDetect = migrateDetect;
    }

    /** One-key-migrate detection on. */
    public boolean ɓ() {
        return migrateDetect;
    }

    /** The app's own preferences holding device_id / install_id. */
    public SharedPreferences ᵗ() {
        return context.getSharedPreferences("app_install_info_" + aid, Context.MODE_PRIVATE);
    }

    public Context ɩ() {
        return context;
    }

    /** Channel. */
    public String ᳩ() {
        return channel;
    }

    /** App id. */
    public int द() {
        return aid;
    }

    /** Event logger, may be null. */
    public u186e ᜧ() {
        return eventLogger;
    }

    /** App language. */
    public String Ὦ() {
        return language;
    }

    /** App region. */
    public String ܠ() {
        return region;
    }
}
