/*
 * Extra keys shared by the code that builds or reads web page Bundles.
 */
package com.evleto.component.core.webview.constants

class Constants {
    companion object {
        const val WEB_URL = "web_url"
        const val WEB_TITLE = "web_title"
        const val WEB_ISLOGIN = "web_islogin"
    }
}
