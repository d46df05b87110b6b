/*
 * Forwards info and error messages to android.util.Log behind one static flag, which starts false,
 * so nothing is logged until setDebug(true) is called.
 */
package com.dami.cyvonex.engine.utils;

import android.util.Log;

/**
 * 调试日志：debug 关闭时不输出
 */
public class VLog {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        VLog.debug = debug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
