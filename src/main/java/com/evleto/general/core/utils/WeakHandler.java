/*
 * A Handler bound to the main Looper, so its messages run on the main thread whichever thread
 * creates it.
 */
package com.evleto.general.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler，调用方在不用时 removeCallbacksAndMessages(null)
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
