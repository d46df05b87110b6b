/*
 * Reports the audio playback result to the JS callback. When playback ends, it completes with
 * success JSON of type onCompleteAudio. On an error, it completes with fail JSON that carries the
 * message.
 */
package com.evleto.component.game

import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.buildGameFailJson
import com.evleto.component.game.utils.buildGameSuccessJson

class PlayAudioListener(private val callback: CompletionHandler<String>) : BobbyAudioListener {

    override fun onPlayEnd() {
        super.onPlayEnd()
        callback.complete(buildGameSuccessJson().put("type", "onCompleteAudio").toString())
    }

    override fun onPlayError(errorMsg: String) {
        super.onPlayError(errorMsg)
        callback.complete(buildGameFailJson(errorMsg).toString())
    }
}
