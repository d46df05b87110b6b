/*
 * Main-thread startup task that gives this process its own WebView data directory suffix from the
 * process name, returning true only when the suffix was set.
 */
package com.evleto.component.core.sdktasks

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.rousetime.android_startup.AndroidStartup

/**
 * WebView 配置：Android 9 起每个进程的 WebView 数据目录须不同，按进程名设置目录后缀
 * （主进程 webview_com_evleto_bobbyen，游戏进程 webview_com_evleto_bobbyen_game，见 Abi64WebViewUtil）
 */
class WebviewConfigInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        // Application.getProcessName and setDataDirectorySuffix exist only from API 28, so older
        // releases return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        val processName = Application.getProcessName()
        if (processName.isNullOrEmpty()) {
            return false
        }
        return try {
            // Dots and colons become underscores, e.g. a process named x.y:z gets the suffix
            // x_y_z.
            WebView.setDataDirectorySuffix(processName.replace('.', '_').replace(':', '_'))
            true
        } catch (e: IllegalStateException) {
            // 本进程已创建过 WebView，目录已定
            false
        }
    }

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
