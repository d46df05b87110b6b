/*
 * A WebViewClient for the X5 WebView that keeps the default behavior of each callback. It also
 * writes page start, page finish and load errors to the local log under the tag GAME.
 */
package com.evleto.component.game.ui

import android.graphics.Bitmap
import com.evleto.general.core.log.XLogUtils
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 游戏页面的加载日志
 */
class WebLogClient : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        XLogUtils.write("GAME", "onPageStarted: $url")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        XLogUtils.write("GAME", "onPageFinished: $url")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // request and error may be null. The safe calls then write "null" into the message instead
        // of throwing.
        XLogUtils.write("GAME", "onReceivedError: ${request?.url} ${error?.errorCode} ${error?.description}")
    }
}
