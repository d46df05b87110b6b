/*
 * Evaluation callback used when starting. Responses whose status is uploadSuccess or uploadFail
 * complete the JS callback, and every other status is forwarded as progress data.
 */
package com.evleto.component.game

import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.game.utils.complete
import com.evleto.component.game.utils.setProgressData

/**
 * 评测状态全局监听
 */
class StartEvaluateListener(
    private val callback: CompletionHandler<String>,
    private val gameJsApi: GameJsApi
) : SingSoundHelper.CallBack {

    override fun onResult(response: SingSoundResponse) {
        // Only these two exact statuses count as final. Any other status, unknown ones included,
        // goes through setProgressData.
        if (response.status == "uploadSuccess" || response.status == "uploadFail") {
            callback.complete(gameJsApi.console, response.toJsonString())
        } else callback.setProgressData(gameJsApi.console, response.toJsonString())
    }
}
