/*
 * Writes download messages to the Android log under the DownloadLog tag; print and its overload
 * are static and need no instance.
 */
package com.evleto.component.core.download;

import android.util.Log;

public class DownloadLog {

    public static void print(String msg) {
        Log.w("DownloadLog", msg);
    }

    public static void print(Throwable error) {
        // A null error is ignored; String.valueOf turns a null message into the text "null" rather
        // than passing null to Log.e.
        if (error != null) {
            Log.e("DownloadLog", String.valueOf(error.getMessage()));
        }
    }

    public void e(String tag, String msg, Exception error) {
        Log.e("DownloadLog", msg);
    }

    public void w(String tag, String msg) {
        Log.e("DownloadLog", msg);
    }

    public void d(String tag, String msg) {
        Log.e("DownloadLog", msg);
    }

    public void i(String tag, String msg) {
        Log.e("DownloadLog", msg);
    }
}
