/*
 * Wraps android.util.Log so that every call does nothing when the static isOutputLog flag is
 * false. Each level comes as a pair: one uses the fixed TAG and one takes the caller's tag.
 */
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    private static String TAG = "LogUtil";
    /**
     * Shared by all the methods and true by default, so output stays on until setOutputLog(false)
     * is called.
     */
    private static boolean isOutputLog = true;

    /**
     * 是否输出Log，在第一次调用前设置
     */
    public static void setOutputLog(boolean isOutputLog){
        LogUtil.isOutputLog = isOutputLog;
    }

    public static void i(String msg) {
        if (isOutputLog)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isOutputLog)
            Log.i(tag, msg);
    }

    public static void d(String msg) {
        if (isOutputLog)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isOutputLog)
            Log.d(tag, msg);
    }

    public static void e(String msg) {
        if (isOutputLog)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isOutputLog)
            Log.e(tag, msg);
    }
    /**
     * f writes at debug level, exactly like d.
     */
    public static void f(String msg) {
        if (isOutputLog)
            Log.d(TAG, msg);
    }

    public static void f(String tag, String msg) {
        if (isOutputLog)
            Log.d(tag, msg);
    }

    /**
     * s writes at info level, exactly like i.
     */
    public static void s(String msg) {
        if (isOutputLog)
            Log.i(TAG, msg);
    }

    public static void s(String tag, String msg) {
        if (isOutputLog)
            Log.i(tag, msg);
    }

    public static void w(String msg) {
        if (isOutputLog)
            Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isOutputLog)
            Log.w(tag, msg);
    }
}
