/*
 * Turns the scoring engine's callbacks into changes on the shared SingSoundHelper and into
 * SingSoundResponse calls to its start, stop and volume callbacks, with callback work passed to
 * runOnUi. Real-time details that all pass the threshold trigger the auto-stop. The final result
 * is scored and sent to the stop callback, and once recording stops, a recording marked for upload
 * is converted and uploaded. A nonzero end code cancels the engine and reports failure.
 */
package com.evleto.component.core.singsound

import com.blankj.utilcode.util.GsonUtils
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.singsound.data.bean.SingSoundResultModel
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import com.constraint.ResultBody
import org.json.JSONObject

/**
 * 描述：打分引擎 结果监听
 *
 */
class SingSoundHelperResultListener(private val singSoundHelper: SingSoundHelper) : SingEngineResultAdapter() {
    override fun onResult(jsonObject: JSONObject) {
        singSoundHelper.apply {
            // The result, its mark and the timestamp are stored before the hop to runOnUi;
            // SingSoundHelperUploadObserver later logs the total time measured from this time.
            mEvaluateResult = jsonObject
            mIsEvaluateResultMark.set(true)
            time = System.currentTimeMillis()
            this@SingSoundHelperResultListener.runOnUi {
                // Without a stop callback the result is only logged and no response goes out.
                if (mStopCallBack != null) {
                    val response = SingSoundResponse()
                    response.audioPath = mEngine?.wavPath
                    val score = Utils.getResultScore(jsonObject)
                    response.score = score
                    response.star = Utils.calculateStar(mEvaluateType, score)
                    if (mAutoStop) {
                        // 自动停止的情况
                        response.status = "autoStopSuccess"
                    } else {
                        response.status = "success"
                    }
                    mStopCallBack?.onResult(response)
                    BobbyLogUtils.v("SingSound", "打分成功！结果：${jsonObject}")
                    // When mIsConvertMp3Mark is already set, the score is uploaded straight from
                    // here with the same stop callback.
                    if (mIsConvertMp3Mark.get()) {
                        BobbyLogUtils.v("SingSound", "音频上传路径 转换 => 打分 => 上传")
                        uploadEvaluateData(mStopCallBack)
                    }
                } else {
                    BobbyLogUtils.v("SingSound", "有打分结果但是StopCallBack is null")
                }
            }
        }
    }

    override fun onRealTimeEval(jsonObject: JSONObject) {
        super.onRealTimeEval(jsonObject)
        singSoundHelper.apply {
            // The real-time JSON is parsed again through Gson. A null model, result or
            // realtime_details list ends the check with no action.
            val singSoundResultModel: SingSoundResultModel? = GsonUtils.fromJson(jsonObject.toString(), SingSoundResultModel::class.java)
            if (singSoundResultModel != null) {
                val result = singSoundResultModel.result
                if (result != null) {
                    val realtime_details = result.realtime_details
                    if (realtime_details != null) {
                        // Example with mAutoStopMinScore 60: details of type 0 scoring 70 and 65
                        // give count 2 of size 2 and trigger the stop, while 70 and 40 give 1 of 2
                        // and do not. A type-1 detail is never counted, so a list containing one
                        // never triggers.
                        var count = 0
                        realtime_details?.let {
                            for (detail in it) {
                                if (detail.dp_type != 1) {
                                    BobbyLogUtils.v("SingSound", "阈值： " + mAutoStopMinScore + " 已读分数：" + detail.score)
                                }
                                if (detail.dp_type != 1 && detail.score >= mAutoStopMinScore) {
                                    count++
                                }
                            }
                        }
                        // count > 0 keeps an empty detail list from matching its size of 0.
                        if (count > 0 && count == realtime_details?.size ?: 0) {
                            this@SingSoundHelperResultListener.runOnUi(
                                SingSoundHelperOnRealTimeEvalDone(singSoundHelper)
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onEnd(resultBody: ResultBody) {
        // Code 0 is a normal end and is ignored here. A nonzero code cancels the engine first and
        // then reports on the UI side.
        if (resultBody.code != 0) {
            singSoundHelper.apply {
                mEngine?.cancel()
                this@SingSoundHelperResultListener.runOnUi(
                    SingSoundHelperOnEnd(resultBody, singSoundHelper)
                )
            }
        }
    }

    override fun onReady() {
        super.onReady()
        singSoundHelper.mIsEngineInit = true
    }

    override fun onBegin() {
        super.onBegin()
        runOnUi(SingSoundHelperOnBegin(singSoundHelper))
    }

    override fun onRecordingBuffer(bytes: ByteArray, length: Int) {
        super.onRecordingBuffer(bytes, length)
        val calculateRealVolume = Utils.calculateRealVolume(bytes)
        singSoundHelper.apply {
            // Volume is computed for every buffer, but it is sent at most once per 200 ms. With
            // the last send at 1000 ms, buffers at 1150 and 1190 are skipped and one at 1210 is
            // sent, which moves the mark to 1210.
            if (System.currentTimeMillis() - lastUpdateVolumeTime >= 200) {
                val response = SingSoundResponse()
                response.volumeDb = calculateRealVolume
                mVolumeCallBack?.onResult(response)
                lastUpdateVolumeTime = System.currentTimeMillis()
            }
        }
    }

    override fun onRecordStop() {
        super.onRecordStop()
        singSoundHelper.apply {
            // A pending restart takes precedence over the upload. The flag is cleared before
            // startEvaluate so that the next recording stop does not restart again.
            if (mCancelNeedStart.get()) {
                mCancelNeedStart.set(false)
                startEvaluate()
            } else {
                // SingSoundHelperOnRealTimeEvalDone sets this flag and SingSoundHelperOnEnd clears
                // it, so a failed end uploads nothing.
                if (mNeedUploadRecord) {
                    convertAndUploadEvaluateData(mStopCallBack)
                }
            }
        }
    }

    override fun onRecordLengthOut() {
        singSoundHelper.apply {
            this@SingSoundHelperResultListener.runOnUi {
                // A recording that runs too long fails to the start callback, and then the
                // helper's cancel ends the session.
                callFailResponse("录音时间过长，请重试！", null, mStartCallBack)
                singSoundHelper.cancel()
            }
        }
    }
}
