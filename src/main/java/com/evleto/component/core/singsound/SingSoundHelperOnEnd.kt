/*
 * Passed to runOnUi by SingSoundHelperResultListener.onEnd after a nonzero end code has cancelled
 * the engine. With no recording and no stop callback pending it returns. Otherwise it clears the
 * recording and upload flags and reports the failure with the end code, to the stop callback if
 * there is one and else to the start callback.
 */
package com.evleto.component.core.singsound

import com.constraint.ResultBody

/**
 * 描述：引擎异常结束，通知进行中评测的回调（停止中为停止回调，否则为开始回调）
 */
class SingSoundHelperOnEnd(
    private val resultBody: ResultBody,
    private val singSoundHelper: SingSoundHelper
) : (SingSoundHelperResultListener) -> Unit {
    override fun invoke(listener: SingSoundHelperResultListener) {
        singSoundHelper.apply {
            val stopCallBack = mStopCallBack
            if (!mIsRecording && stopCallBack == null) {
                // 没有进行中的评测（如引擎初始化失败）
                return
            }
            mIsRecording = false
            mNeedUploadRecord = false
            if (stopCallBack != null) {
                // A stop callback that is the start callback itself was set by the auto-stop path,
                // so that failure reports "autoStopFail".
                val status = if (mAutoStop && stopCallBack === mStartCallBack) "autoStopFail" else "fail"
                callFailResponse("打分结果异常，请重试！", "engine end code: ${resultBody.code}", stopCallBack, status)
            } else {
                callFailResponse("打分失败，请重试！", "engine end code: ${resultBody.code}", mStartCallBack)
            }
        }
    }
}
