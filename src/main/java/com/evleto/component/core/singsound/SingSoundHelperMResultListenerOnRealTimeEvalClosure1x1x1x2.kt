package com.evleto.component.core.singsound

/**
 * 描述：实时评测已读完全部内容，自动停止录音并打分，结果回调给开始回调
 */
class SingSoundHelperMResultListenerOnRealTimeEvalClosure1x1x1x2(private val singSoundHelper: SingSoundHelper) :
    (SingSoundHelperMResultListenerClosure) -> Unit {
    override fun invoke(listener: SingSoundHelperMResultListenerClosure) {
        singSoundHelper.apply {
            if (mAutoStop && mIsRecording) {
                mIsRecording = false
                mNeedUploadRecord = true
                mStopCallBack = mStartCallBack
                mEngine?.stop()
            }
        }
    }
}
