/*
 * Evaluation callback for volume updates. Each response is passed as JSON through setProgressData
 * with the game API's console, and complete is never called, so no response ends the exchange
 * here.
 */
package com.evleto.component.game

import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.setProgressData

/**
 * 评测状态全局监听
 */
class VolumeListener(
    private val callback: CompletionHandler<String>,
    private val gameJsApi: GameJsApi
) : SingSoundHelper.CallBack {

    override fun onResult(response: SingSoundResponse) {
        callback.setProgressData(gameJsApi.console, response.toJsonString())
    }
}
