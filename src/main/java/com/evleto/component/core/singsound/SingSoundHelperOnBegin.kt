/*
 * Passed to runOnUi by SingSoundHelperResultListener.onBegin when recording begins. It tells the
 * helper's start callback, if one is set, that recording started, using status "success".
 */
package com.evleto.component.core.singsound

import com.evleto.component.core.singsound.data.bean.SingSoundResponse

/**
 * 描述：引擎开始录音，通知开始回调
 */
class SingSoundHelperOnBegin(private val singSoundHelper: SingSoundHelper) :
    (SingSoundHelperResultListener) -> Unit {
    override fun invoke(listener: SingSoundHelperResultListener) {
        singSoundHelper.apply {
            val response = SingSoundResponse()
            response.status = "success"
            mStartCallBack?.onResult(response)
        }
    }
}
