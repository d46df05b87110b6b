/*
 * Gives empty bodies to the scoring engine's callbacks from ResultListener and
 * OnRealTimeResultListener, so a subclass such as SingSoundHelperResultListener overrides only the
 * events it acts on and leaves the rest as no-ops.
 */
package com.evleto.component.core.singsound

import com.constraint.ResultBody
import com.xs.impl.OnRealTimeResultListener
import com.xs.impl.ResultListener
import org.json.JSONObject

/**
 * 打分引擎回调的空实现，按需重写
 */
open class SingEngineResultAdapter : ResultListener, OnRealTimeResultListener {

    override fun onBegin() {
    }

    override fun onResult(jsonObject: JSONObject) {
    }

    override fun onEnd(resultBody: ResultBody) {
    }

    override fun onRecordingBuffer(bytes: ByteArray, length: Int) {
    }

    override fun onRecordLengthOut() {
    }

    override fun onReady() {
    }

    override fun onRecordStop() {
    }

    override fun onRealTimeEval(jsonObject: JSONObject) {
    }
}
