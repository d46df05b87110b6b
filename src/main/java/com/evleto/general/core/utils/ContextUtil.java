/*
 * Holds one process-wide Context, stored as getApplicationContext() so no Activity is retained.
 * getContext returns null until setContext has run, and isPad then returns false.
 */
package com.evleto.general.core.utils;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;

/**
 * 全局 Application Context
 */
public class ContextUtil {
    public static final ContextUtil instance = new ContextUtil();

    private Context context;

    public static ContextUtil getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isPad() {
        return context != null && QMUIDeviceHelper.isTablet(context);
    }
}
