/*
 * Keeps a weak reference to the most recently created or resumed activity by listening to
 * application lifecycle callbacks, so other SDK code can read the current page without keeping it
 * alive. register must be called before any callbacks arrive; until then getCurrentActivity
 * returns null.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 跟踪当前前台页面（SDK初始化时注册）。
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    private WeakReference<Activity> current = new WeakReference<>(null);
    private Application registered;

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the same application again is a no-op; a different application replaces the old
     * registration, so callbacks are never received twice.
     */
    public synchronized void register(Application application) {
        if (registered == application) {
            return;
        }
        if (registered != null) {
            registered.unregisterActivityLifecycleCallbacks(this);
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying a background
        // activity leaves the current one in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
