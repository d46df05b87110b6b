/*
 * Shows a page's fullscreen video view over the whole activity window and restores the screen
 * afterwards, using the same parameters as WebChromeClient's custom view callbacks.
 * onShowCustomView saves the requested orientation, forces landscape and fullscreen, puts the view
 * in a black container on the decor view and hides the WebView. onHideCustomView undoes these
 * steps and then notifies the saved callback. Only one custom view is shown at a time.
 */
package com.evleto.component.core.webview.web

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * 网页视频全屏播放：把页面给出的视频 View 铺满窗口并横屏，退出时恢复
 */
class VideoImpl(private val activity: Activity, private val webView: WebView?) {

    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Orientation requested before entering fullscreen; it is put back on exit.
     */
    private var originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (view == null) {
            return
        }
        // While a view is already shown, a new request is declined by telling its own callback
        // that the view is hidden.
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        originalOrientation = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val container = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        container.addView(view, FrameLayout.LayoutParams(MATCH, MATCH))
        (activity.window.decorView as ViewGroup).addView(container, FrameLayout.LayoutParams(MATCH, MATCH))
        webView?.visibility = View.GONE
        fullscreenContainer = container
        customView = view
        customViewCallback = callback
    }

    fun onHideCustomView() {
        // Without a shown view this does nothing, so extra calls have no effect.
        if (customView == null) {
            return
        }
        (activity.window.decorView as ViewGroup).removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.requestedOrientation = originalOrientation
        webView?.visibility = View.VISIBLE
        // The callback is notified only after the window, orientation and WebView are restored.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
