package com.evleto.component.core.singsound

import com.evleto.component.core.singsound.data.bean.SingSoundResponse

/**
 * 描述：引擎开始录音，通知开始回调
 */
class SingSoundHelperMResultListenerOnBeginClosure1x1(private val singSoundHelper: SingSoundHelper) :
    (SingSoundHelperMResultListenerClosure) -> Unit {
    override fun invoke(listener: SingSoundHelperMResultListenerClosure) {
        singSoundHelper.apply {
            val response = SingSoundResponse()
            response.status = "success"
            mStartCallBack?.onResult(response)
        }
    }
}
