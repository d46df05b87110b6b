/*
 * Throttles clicks with one static timestamp shared by both overloads and every caller, so an
 * accepted click on any view blocks clicks on all others for the window.
 */
package com.evleto.component.core.utils;

public class ViewClickUtil {
    private static long lastClickTime;
    private static final long TIME = 500;

    /**
     * 判断控件点击间隔500ms
     *
     * @return true 点击时间为500ms不进行后续操作
     * false 点击时间大于500ms进行后续操作
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not move lastClickTime, so the window runs from the last accepted
        // click: accepted at 1000 ms, 1300 is rejected, 1600 is accepted. The first call sees
        // lastClickTime 0 and is accepted.
        if (timeD < TIME) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }


    /**
     * 判断控件点击间隔
     *
     * @param tolerance 容错时间
     * @return true 点击时间为容错时间不进行后续操作
     * false 点击时间大于容错时间进行后续操作
     */
    public static boolean isFastDoubleClick(long tolerance) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < tolerance) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

}
