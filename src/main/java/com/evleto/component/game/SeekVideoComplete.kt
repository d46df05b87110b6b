/*
 * Callable run when video playback completes. It completes the JS callback with success JSON of
 * type onCompleteVideo, passing the game API's console.
 */
package com.evleto.component.game

import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.buildGameSuccessJson
import com.evleto.component.game.utils.complete

internal class SeekVideoComplete(private val callback: CompletionHandler<String>,
                                          private val gameJsApi: GameJsApi) : () -> Unit {

    override fun invoke() {
        callback.complete(gameJsApi.console, buildGameSuccessJson().put("type", "onCompleteVideo").toString())
    }
}
