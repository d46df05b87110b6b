/*
 * Video callback that completes the JS callback with fail JSON of type onErrorVideo when playback
 * fails or when starting fails. Each path first calls the adapter's super method.
 */
package com.evleto.component.game

import com.evleto.component.core.video.videoplayer.VideoAllCallBackAdapter
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.buildGameFailJson
import com.evleto.component.game.utils.complete

class SeekVideoCallBack(
    private val callback: CompletionHandler<String>,
    private val gameJsApi: GameJsApi
) : VideoAllCallBackAdapter() {

    override fun onPlayError(url: String?, vararg objects: Any) {
        super.onPlayError(url, *objects)
        callback.complete(gameJsApi.console, buildGameFailJson().put("type", "onErrorVideo").toString())
    }

    /**
     * A start failure is sent with the same payload as a playback error, so the receiver cannot
     * tell them apart.
     */
    override fun onClickStartError(url: String?, vararg objects: Any) {
        super.onClickStartError(url, *objects)
        callback.complete(gameJsApi.console, buildGameFailJson().put("type", "onErrorVideo").toString())
    }
}
