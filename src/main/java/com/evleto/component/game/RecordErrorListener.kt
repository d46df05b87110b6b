/*
 * Turns a recorder exception into a fail JSON completion of the JS callback, passing the game
 * API's console. It switches to the UI thread first, and a null throwable gives a null message.
 */
package com.evleto.component.game

import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.buildGameFailJson
import com.evleto.component.game.utils.complete
import com.evleto.general.core.extensions.runOnUi
import com.czt.mp3recorder.RecordExceptionListener

class RecordErrorListener(
    private val callback: CompletionHandler<String>,
    private val gameJsApi: GameJsApi
) : RecordExceptionListener {

    override fun onError(e: Throwable?) {
        runOnUi {
            callback.complete(gameJsApi.console, buildGameFailJson(e?.message).toString())
        }
    }
}
