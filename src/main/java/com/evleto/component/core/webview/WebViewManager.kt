/*
 * Opens web pages in either NativeWebViewActivity or DialogWebActivity. The URL and title go into
 * a Bundle under the Constants keys, and the startActivity extension launches the activity. It
 * also stores and reads a flag for using the X5 WebView through KeyValueUtil.
 */
package com.evleto.component.core.webview

import android.content.Context
import android.os.Bundle

import com.evleto.component.core.webview.constants.Constants
import com.evleto.component.core.webview.ui.DialogWebActivity
import com.evleto.component.core.webview.ui.NativeWebViewActivity
import com.evleto.general.core.extensions.startActivity
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil

class WebViewManager {
    companion object {
        private const val PREF_WEB_USE_X5 = "PREF_WEB_USE_X5"

        /**
         * 是否使用X5内核的WebView 默认不使用
         */
        fun setUseX5WebView(value: Boolean) {
            KeyValueUtil.putBoolean(PREF_WEB_USE_X5, value)
        }

        fun getUseX5WebView(): Boolean {
            // If the flag was never stored, this returns false.
            return KeyValueUtil.getBoolean(PREF_WEB_USE_X5, false)
        }

        @JvmStatic
        fun startWebActivity(context: Context, url: String, title: String? = null) {
            val bundle = Bundle()
            // Each launched URL is logged under the tag "devuser".
            BobbyLogUtils.i("devuser", "url=$url")
            bundle.putString(Constants.WEB_URL, url)
            // A null title is stored as null under WEB_TITLE.
            bundle.putString(Constants.WEB_TITLE, title)
            startWebActivity(context, bundle)
        }

        @JvmStatic
        fun startWebActivity(context: Context, bundle: Bundle?) {
            context.startActivity(NativeWebViewActivity::class.java, bundle)
        }

        @JvmStatic
        fun startDialogWebActivity(context: Context, url: String, title: String? = null) {
            val bundle = Bundle()
            bundle.putString(Constants.WEB_URL, url)
            bundle.putString(Constants.WEB_TITLE, title)
            // Unlike the native variant, this builds the bundle and launches the dialog activity
            // directly, without logging.
            context.startActivity(DialogWebActivity::class.java, bundle)
        }
    }
}
