/*
 * Runs when the real-time check finds everything read. If auto-stop is on and recording, it ends
 * the recording, marks it for upload, reuses the start callback as the stop callback and stops the
 * engine.
 */
package com.evleto.component.core.singsound

/**
 * 描述：实时评测已读完全部内容，自动停止录音并打分，结果回调给开始回调
 */
class SingSoundHelperOnRealTimeEvalDone(private val singSoundHelper: SingSoundHelper) :
    (SingSoundHelperResultListener) -> Unit {
    override fun invoke(listener: SingSoundHelperResultListener) {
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
