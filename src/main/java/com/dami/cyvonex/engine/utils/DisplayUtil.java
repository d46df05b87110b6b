/*
 * Stateless static helpers that turn dp into pixels and read the screen and status bar sizes from
 * the given context's resources.
 */
package com.dami.cyvonex.engine.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarSize(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the dimen was not found, so 0 is returned.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
