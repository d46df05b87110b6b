/*
 * Writes the current account token as a userToken cookie on each of the fixed H5 site origins,
 * turning on cookie acceptance first and flushing so the cookies are persisted.
 */
package com.evleto.component.core.webview.utils

import android.webkit.CookieManager
import com.evleto.component.core.utils.AccountManager

/**
 * H5 页面的 Cookie：把登录凭证写入 H5 站点的 Cookie
 */
object CookiesUtils {

    private val H5_HOSTS = arrayOf("https://topic.brightkid.example/", "https://m.brightkid.example/")

    fun setCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // With no token the cookie is still set, with an empty value.
        val token = AccountManager.getInstance().token ?: ""
        for (host in H5_HOSTS) {
            cookieManager.setCookie(host, "userToken=$token")
        }
        cookieManager.flush()
    }
}
