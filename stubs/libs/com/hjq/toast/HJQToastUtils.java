// Stands in for com.hjq.toast.HJQToastUtils (the app's name for the Toaster / ToastUtils library).
// Working replacement: shows the text in an android.widget.Toast of the application (found through utilcode's
// Utils.getApp()), from any thread; a new toast replaces the one still showing, and cancel() hides it.
package com.hjq.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class HJQToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    private HJQToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void cancel() {
        runOnMain(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }

    private static void show(CharSequence text, int duration) {
        runOnMain(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(Utils.getApp(), text, duration);
            current.show();
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
