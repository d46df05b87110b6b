/*
 * Makes a dialog open with the navigation bar hidden and keeps it hidden while shown. setWindow
 * must run before the dialog is shown, because it does its work in the show listener, and it
 * replaces any show listener set earlier.
 */
package com.cyvonex.appengine.utils;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogFullScreenUtils {

    public static void setWindow(Dialog dialog) {

        Window window = dialog.getWindow();

        // A dialog without a window is left unchanged, with no show listener installed.
        if (null == window) return;

        // 在显示底部导航栏之前，设置 FLAG_NOT_FOCUSABLE flag，禁用输入框聚焦
        focusNotAle(window);

        // 在 dialog 显示回调中，隐藏底部导航栏，并在隐藏完成之后清除 FLAG_NOT_FOCUSABLE flag
        dialog.setOnShowListener((dialogInterface) -> {
            hideNavigationBar(window);
            clearFocusNotAle(window);
        });


    }

    private static void hideNavigationBar(Window window) {
        // 隐藏底部导航栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Whenever the system bars' visibility changes, for example when a touch brings the bar
        // back, the full flag set is applied again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener((visibility) -> {
            int uiOptions;
            // IMMERSIVE_STICKY exists only from API 19, so older versions use LOW_PROFILE in its
            // place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(uiOptions);
        });
    }

    private static void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

}
