package ms.bz.bd.install;

import android.content.Context;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.ue03;

/** Sets the install part going for a config: keeps the app context for the native call handlers. */
final class Initializer {
    private Initializer() {
    }

    static void init(Context context, u1b9a config, ue03 appInfo) {
        Context app = context.getApplicationContext();
        AppContextHolder.get().setContext(app != null ? app : context);
    }
}
