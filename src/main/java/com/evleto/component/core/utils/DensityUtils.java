/*
 * Converts between dp, sp and pixels and reads screen, status bar and navigation bar sizes.
 * Conversions to pixels add 0.5 before truncating, which rounds to nearest, while px2dip returns
 * an unrounded float. Screen width and height can be cached in the key-value store once by
 * initScreenSize and read back later without an Activity. Lookups that can fail are wrapped so
 * failures return 0, false or empty metrics, and most are logged.
 */
package com.evleto.component.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evleto.general.core.log.BobbyLogUtils;
import com.evleto.general.core.utils.KeyValueUtil;

/**
 * 用于获取屏幕密度、屏幕实际大小等工具类
 */
public class DensityUtils {

    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    /**
     * Key for the stored width, spelled as it is; renaming the string would lose the value already
     * saved.
     */
    public static final String SCREEN_WITH = "SCREEN_WITH";

    /**
     * dp转像素
     */
    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 像素转dp
     */
    public static float px2dip(int px, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // No rounding: 100px at density 3 gives 33.333.
        return px / density;
    }

    public static int px2sp(float pxValue, Context context) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to nearest: 40px at scaledDensity 3 is 13.33 + 0.5, truncated to 13.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue, Context context) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Activity
     * 获取屏幕信息
     *
     * @param activity try catch一下，防止NullPointerException错误
     */
    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // A null activity or window manager leaves the metrics as created, with zero sizes, so
            // the width and height getters return 0.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } catch (NullPointerException ignored) {
        }
        return displayMetrics;
    }

    /**
     * 获取宽度
     */
    public static int getDeviceWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * 初始化屏幕大小为SharePrefrence
     */
    public static void initScreenSize(Activity activity) {
        // 如果已经存在，就不再存储
        if (getSharePrefrenceDeviceWidth() <= 0) {
            // Written only when nothing positive is stored, so the first successful call wins; a 0
            // from a failed metrics read leaves the slot open for a later call.
            KeyValueUtil.putInt(SCREEN_WITH, getDeviceWidth(activity));
        }

        if (getSharePrefrenceDeviceHeight() <= 0) {
            KeyValueUtil.putInt(SCREEN_HEIGHT, getDeviceHeight(activity));
        }
    }

    /**
     * 获取设备宽度(px)从Share_Perfrence中取出来的
     */
    public static int getSharePrefrenceDeviceWidth() {
        return KeyValueUtil.getInt(SCREEN_WITH, 0);
    }

    /**
     * 获取设备高度(px)从Share_Perfrence中取出来的
     */
    public static int getSharePrefrenceDeviceHeight() {
        return KeyValueUtil.getInt(SCREEN_HEIGHT, 0);
    }

    public static int getStatusBarHeight(View view) {
        // A null view gives 0; otherwise the result comes from the view's context.
        if (view == null) return 0;
        Rect rect = new Rect();
        View decorView = view.getRootView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // 窗体的可视区域就是设备显示的位置了
        int top = rect.top;
        return getStatusBarHeight(view.getContext());
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize then
            // throws, which is caught and leaves 0 for the fallback.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
        if (statusBarHeight == 0) {
            try {
                // The fallback reads the id through reflection on the internal dimension class;
                // any failure is logged and 0 returned.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                BobbyLogUtils.e(e);
            }
        }
        return statusBarHeight;
    }

    public static int getDimension(Context context, int id) {
        try {
            // Truncates the dimension, so 12.7px becomes 12; a missing id gives 0.
            return (int) context.getResources().getDimension(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * 获取手机是否显示虚拟按钮
     */
    public static boolean isNavigationBarShow(Activity activity) {
        boolean hasNavigationBar = false;
        try {
            // From API 17, a real display height that differs from the usable height counts as a
            // visible navigation bar, for example 2340 real against 2200 usable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                hasNavigationBar = realSize.y != size.y;
            } else {
                // Earlier versions assume on-screen buttons only when the device has neither a
                // permanent menu key nor a back key.
                boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
                boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                if (menu || back) {
                    hasNavigationBar = false;
                } else {
                    hasNavigationBar = true;
                }
            }
        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
        return hasNavigationBar;
    }

    /**
     * 获取虚拟按钮的高度
     */
    public static int getBottomNavigatorHeight(Context context) {
        try {
            int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            // 该系统资源存在则计算虚拟导航栏的高度,否则返回0
            boolean show = id != 0;
            if (show) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                // Height in pixels; if the dimension is missing the lookup throws, which is logged
                // and 0 returned.
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            BobbyLogUtils.e(e);
        }
        return 0;
    }
}
