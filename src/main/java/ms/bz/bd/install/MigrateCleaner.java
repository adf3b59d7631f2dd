package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.u269_2;

/** After a one-key migrate: forgets the install's version and channel so the new device registers afresh. */
final class MigrateCleaner {
    private MigrateCleaner() {
    }

    static void clean(Context context) {
        u269_2.द(PrefsHelper.prefs(context),
                new String[]{"dr_install_vc", "dr_channel", "app_language", "app_region"});
    }
}
