/*
 * Reports whether a package is installed by asking PackageManager for its info.
 * NameNotFoundException, a null context or an empty name all give false.
 */
package com.evleto.component.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用安装状态
 */
public class InstallUtils {

    /**
     * 指定包名的应用是否已安装（如微信 com.tencent.mm）
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
