/*
 * Builds the JSON status objects returned over the JS bridge: success, fail and downloading with
 * progress. It also extends CompletionHandler so each bridge reply is copied to the optional web
 * console before it is delivered.
 */
package com.evleto.component.game.utils

import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.widget.GameWebConsoleView
import org.json.JSONObject

fun buildGameSuccessJson(): JSONObject {
    return JSONObject().apply {
        put("status", "success")
    }
}

fun buildGameFailJson(value: String? = null): JSONObject {
    return JSONObject().apply {
        put("status", "fail")
        // With org.json, putting a null value removes the key, so the default call yields only
        // {"status":"fail"}.
        put("errorMsg", value)
    }
}

fun buildGameDownloadingJson(downloadUrl: String, progress: String): JSONObject {
    return JSONObject().apply {
        put("status", "downloading")
        put("downloadUrl", downloadUrl)
        put("progress", progress)
    }
}


/**
 * The member complete(String) wins over this two-argument extension, so the call below delivers
 * the value rather than recursing.
 */
fun CompletionHandler<String>.complete(consoleView: GameWebConsoleView?, retValue: String) {
    consoleView?.addBobbyLogcat("JSBridge CallBack: $retValue")
    complete(retValue)
}

fun CompletionHandler<String>.setProgressData(consoleView: GameWebConsoleView?, retValue: String) {
    consoleView?.addBobbyLogcat("JSBridge CallBack: $retValue")
    setProgressData(retValue)
}
