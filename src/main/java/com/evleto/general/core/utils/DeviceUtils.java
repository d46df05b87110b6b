/*
 * Reads device and app facts for display or checks. The version name comes through the Context
 * held by ContextUtil, phone or tablet comes from QMUIDeviceHelper, and brand, model and OS
 * version come from Build.
 */
package com.evleto.general.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;

public class DeviceUtils {

    public static String getAppVersionName() {
        // Needs ContextUtil.setContext to have run first; otherwise context is null and the next
        // line throws.
        Context context = ContextUtil.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package lookup fails.
            return "";
        }
    }

    public static boolean isPhone(Context context) {
        return !QMUIDeviceHelper.isTablet(context);
    }

    public static boolean isPad(Activity activity) {
        return activity != null && QMUIDeviceHelper.isTablet(activity);
    }

    public static boolean isVivoX9() {
        // Matches the manufacturer case-insensitively and any model containing x9, so "X9Plus"
        // matches too; the null check guards toLowerCase.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.toLowerCase().contains("x9");
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds four lines: brand, model, a version line such as "Android 11 (API 30)", and phone or
     * tablet.
     */
    public static String getDescription(Context context) {
        return "品牌: " + getDeviceBrand() + "\n"
                + "型号: " + getSystemModel() + "\n"
                + "系统版本: Android " + getSystemVersion() + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "设备类型: " + (QMUIDeviceHelper.isTablet(context) ? "平板" : "手机");
    }
}
