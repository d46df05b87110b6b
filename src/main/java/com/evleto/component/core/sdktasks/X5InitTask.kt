/*
 * Background startup task, awaited by the main thread, that applies QbSdk core settings only when
 * WebViewManager says X5 is enabled. It returns true when it configured QbSdk and false otherwise.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.evleto.component.core.webview.WebViewManager
import com.rousetime.android_startup.AndroidStartup
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.sdk.QbSdk

/**
 * 腾讯 X5 内核：只在设置了使用 X5（WebViewManager.setUseX5WebView，默认不用）时配置 QbSdk。
 * X5 内核要从网络下载（QbSdk.initX5Environment），这里不下载，页面用系统 WebView。
 */
class X5InitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        if (!WebViewManager.getUseX5WebView()) {
            return false
        }
        // Both loader flags go to initTbsSettings together in one map.
        QbSdk.initTbsSettings(
            hashMapOf<String, Any>(
                TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER to true,
                TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE to true
            )
        )
        // Passing false keeps QbSdk from downloading its core over a non-WiFi connection.
        QbSdk.setDownloadWithoutWifi(false)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
