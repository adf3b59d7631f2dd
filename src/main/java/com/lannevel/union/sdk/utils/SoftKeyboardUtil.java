/*
 * Polls the foreground activity every half second on the main thread and hides the soft keyboard
 * when it covers more than a quarter of the root view's height. The activity comes from
 * UnionActivityUtils, so that tracker must be registered first. startCheckKeyboardStatus begins
 * the self-repeating check, and stopCheckKeyboardStatus is the only way to end it.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * 全屏广告展示期间定时检查软键盘，弹出时收起，免得盖住广告。
 */
public final class SoftKeyboardUtil {
    private static final long CHECK_INTERVAL = 500;
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself at the end of every run, even when no activity is available or it is
     * finishing, so the loop runs until stop removes it.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                View root = activity.getWindow().getDecorView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Height hidden below the visible frame. For example, a root of 2400 px with a
                // visible bottom of 1500 gives 900, which exceeds 2400/4 = 600, so the keyboard is
                // hidden.
                int hidden = root.getRootView().getHeight() - visible.bottom;
                if (hidden > root.getRootView().getHeight() / 4) {
                    BLogger.d("UAD_LOG", "广告展示中软键盘弹出，收起");
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                    }
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Removing first keeps a single posting chain when start is called repeatedly.
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void stopCheckKeyboardStatus() {
        handler.removeCallbacks(check);
    }
}
