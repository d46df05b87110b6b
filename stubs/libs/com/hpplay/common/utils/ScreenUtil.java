// Stands in for com.hpplay.common.utils.ScreenUtil (Lebo screen-casting SDK).
// Working replacement: the screen width in pixels, from the context's display metrics.
package com.hpplay.common.utils;

import android.content.Context;

public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
