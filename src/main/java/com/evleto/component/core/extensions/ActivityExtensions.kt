/*
 * Switches an activity to sticky immersive full screen with the status and navigation bars hidden.
 */
package com.evleto.component.core.extensions

import android.app.Activity
import android.view.View
import android.view.WindowManager

/**
 * 全屏：隐藏状态栏和导航栏
 */
@Suppress("DEPRECATION")
fun Activity.fullScreen() {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
}

/**
 * A separate JVM name lets Java call fullScreenOf(activity) without clashing with the extension's
 * own static signature.
 */
@JvmName("fullScreenOf")
fun fullScreen(activity: Activity) = activity.fullScreen()
