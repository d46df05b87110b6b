// Stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer.utils.Debuger): the player's debug log switch.
// Working replacement: once enabled, printfLog writes to android.util.Log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static boolean sDebug = false;

    public static void enable() {
        sDebug = true;
    }

    public static void printfLog(String log) {
        if (sDebug && log != null) {
            Log.i("GSYVideoPlayer", log);
        }
    }
}
