package com.evleto.component.core.utils;

import android.content.Context;

import com.qmuiteam.qmui.util.QMUIDeviceHelper;

/**
 * 设备类型（手机/平板）；版本号、机型等见 com.evleto.general.core.utils.DeviceUtils
 */
public class DeviceUtils {

    /**
     * 是否为手机（非平板）
     */
    public static boolean isPhone(Context context) {
        return context != null && !QMUIDeviceHelper.isTablet(context);
    }
}
