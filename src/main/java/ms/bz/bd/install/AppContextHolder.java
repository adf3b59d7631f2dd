package ms.bz.bd.install;

import android.content.Context;

/** The app context for code reached without one (the native call handlers). */
final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private volatile Context context;

    private AppContextHolder() {
    }

    static AppContextHolder get() {
        return INSTANCE;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }
}
