/*
 * Wraps one shared SingEngine that records speech, scores it against a reference text, converts
 * the recording to mp3 and uploads the score with the caller's parameters. initEngine builds the
 * engine on a background thread. start checks and stores the parameters, then either begins an
 * evaluation or cancels the one that is running and raises mCancelNeedStart. stop ends recording
 * and marks the take for upload. The result listener and upload observer both receive this helper
 * and work on its internal fields. An upload needs both a stored result and an mp3 URL, and it
 * runs at most once per evaluation.
 */
package com.evleto.component.core.singsound

import android.content.Context
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.singsound.data.source.SingSoundRepository
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.http.Transformer
import com.xs.SingEngine
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description: 打分帮助类
 *
 */
private const val ERROR_ENGINE_NOT_INIT = "引擎初始化中，请稍后再试！"
private const val ERROR_START_PARAMS = "打分参数异常，请检查params！"
private const val ERROR_START = "打分失败，请重试！"
private const val ERROR_UPLOAD_FAIL = "上传打分失败，请重试！"
private const val ERROR_STOP = "打分结果异常，请重试！"

/**
 * 打分引擎（先声）封装：录音、评测、打分、录音转换上传
 *
 * 回调状态见 [SingSoundResponse.status]
 */
class SingSoundHelper private constructor() {

    /**
     * 打分过程回调
     */
    interface CallBack {
        fun onResult(response: SingSoundResponse)
    }

    companion object {
        /**
         * 录音转换失败时的重试次数
         */
        private const val CONVERT_RETRY_TIMES = 5

        /**
         * The JvmName makes the getter appear to Java callers as instance(), and getInstance below
         * offers the same object as a static method.
         */
        @get:JvmName("instance")
        val instance: SingSoundHelper = SingletonHolder.holder

        @JvmStatic
        fun getInstance() = instance

        private object SingletonHolder {
            val holder = SingSoundHelper()
        }
    }

    /**
     * A single thread runs engine creation, so initEngine calls never build engines at the same
     * time.
     */
    private val mExecutor = Executors.newSingleThreadExecutor()

    private val mResultListener = SingSoundHelperResultListener(this)

    internal var mEngine: SingEngine? = null

    /**
     * 引擎已就绪
     */
    @Volatile
    internal var mIsEngineInit = false

    /**
     * 正在录音评测
     */
    @Volatile
    internal var mIsRecording = false

    internal var mStartCallBack: CallBack? = null

    internal var mStopCallBack: CallBack? = null

    internal var mVolumeCallBack: CallBack? = null

    /**
     * 本次评测的参数
     */
    private var mParams: HashMap<String, Any?> = HashMap()

    /**
     * 评测类型（recType）
     */
    internal var mEvaluateType: String? = null

    /**
     * 读完后自动停止
     */
    internal var mAutoStop = false

    /**
     * 自动停止要求每个词达到的分数
     */
    internal var mAutoStopMinScore = 40

    /**
     * 录音停止后需要转换上传
     */
    internal var mNeedUploadRecord = false

    /**
     * Cleared at each startEvaluate, so an upload can never pair a result from an earlier take
     * with a new recording.
     */
    @Volatile
    internal var mEvaluateResult: JSONObject? = null

    /**
     * 已有打分结果
     */
    internal val mIsEvaluateResultMark = AtomicBoolean(false)

    /**
     * 录音已转换为 mp3
     */
    internal val mIsConvertMp3Mark = AtomicBoolean(false)

    /**
     * 正在录音时收到新的开始：取消当前录音，停止后再开始
     */
    internal val mCancelNeedStart = AtomicBoolean(false)

    /**
     * 本次结果已开始上传
     */
    private val mIsUploadStarted = AtomicBoolean(false)

    /**
     * Set only when a conversion succeeds, and reset to null at each startEvaluate.
     */
    private var mMp3Url: String? = null

    /**
     * 打分结果到达的时间
     */
    internal var time = 0L

    internal var lastUpdateVolumeTime = 0L

    /**
     * 初始化引擎（同时更新打分星级规则）
     */
    fun initEngine(context: Context?) {
        context ?: return
        // The star rules are fetched on every call, even when the engine already exists.
        Utils.fetchRecognitionStarLevel()
        if (mEngine != null) return
        // Falls back to the given context only when applicationContext is null.
        val appContext = context.applicationContext ?: context
        mExecutor.execute {
            try {
                val engine = SingEngine.newInstance(appContext)
                engine.setListener(mResultListener)
                engine.setOnRealTimeResultListener(mResultListener)
                // mEngine is assigned before createEngine, so if createEngine throws, the catch
                // clears it again.
                mEngine = engine
                engine.createEngine()
            } catch (e: Exception) {
                mEngine = null
                BobbyLogUtils.e(e)
            }
        }
    }

    /**
     * 释放引擎
     */
    fun releaseEngine() {
        // Cancelling first clears the callbacks and stops recording before the engine is deleted.
        cancel()
        mEngine?.delete()
        mEngine = null
        mIsEngineInit = false
    }

    /**
     * 音量回调
     */
    fun addVolumeListener(callBack: CallBack?) {
        mVolumeCallBack = callBack
    }

    /**
     * 开始录音评测
     *
     * @param params query 评测文本，recType 评测类型，autoStop 读完自动停止，其余参数随结果上传
     */
    fun start(params: Map<String, Any?>?, callBack: CallBack?) {
        // mStopCallBack is cleared, so a stop callback from the previous take is not reused for
        // this one.
        mStartCallBack = callBack
        mStopCallBack = null
        val engine = mEngine
        if (engine == null || !mIsEngineInit) {
            callFailResponse(ERROR_ENGINE_NOT_INIT, "engine: $engine, init: $mIsEngineInit", callBack)
            return
        }
        // A null map, a missing query or a query whose text is empty fails here, for example query
        // "" gives ERROR_START_PARAMS.
        if (params == null || params["query"]?.toString().isNullOrEmpty()) {
            callFailResponse(ERROR_START_PARAMS, "params: $params", callBack)
            return
        }
        mParams = HashMap(params)
        mEvaluateType = params["recType"]?.toString()
        // Any value whose text is "true", in any case, gives true; any other value or a missing
        // key gives false.
        mAutoStop = params["autoStop"]?.toString()?.toBoolean() ?: false
        mAutoStopMinScore = Utils.getAutoStopMinScore(mEvaluateType)
        // While recording, startEvaluate is not called here; the engine is cancelled, upload is
        // turned off for the dropped take and mCancelNeedStart asks for a new start.
        if (mIsRecording) {
            mIsRecording = false
            mNeedUploadRecord = false
            mCancelNeedStart.set(true)
            engine.cancel()
        } else {
            startEvaluate()
        }
    }

    internal fun startEvaluate() {
        val engine = mEngine
        if (engine == null) {
            callFailResponse(ERROR_ENGINE_NOT_INIT, "engine released", mStartCallBack)
            return
        }
        mEvaluateResult = null
        mIsEvaluateResultMark.set(false)
        mIsConvertMp3Mark.set(false)
        mIsUploadStarted.set(false)
        mMp3Url = null
        mNeedUploadRecord = false
        try {
            val request = JSONObject()
                .put("coreType", if ("WORD" == mEvaluateType) "en.word.score" else "en.sent.score")
                .put("refText", Utils.getRealSentence(mParams["query"]?.toString()))
                .put("rank", 100)
                .put("realtime_feedback", if (mAutoStop) 1 else 0)
            // Describes the recording as 16 kHz, mono, 2 bytes per sample wav.
            val audio = JSONObject()
                .put("audioType", "wav")
                .put("sampleRate", 16000)
                .put("channel", 1)
                .put("sampleBytes", 2)
            engine.setStartCfg(JSONObject().put("coreProvideType", "cloud").put("audio", audio).put("request", request))
            // Set before engine.start and reset in the catch, so a failed start does not leave the
            // helper marked as recording.
            mIsRecording = true
            engine.start()
        } catch (e: Exception) {
            mIsRecording = false
            callFailResponse(ERROR_START, e.message, mStartCallBack)
        }
    }

    /**
     * 停止录音并打分，打分与录音上传的结果回调给 [callBack]
     */
    fun stop(callBack: CallBack?) {
        mStopCallBack = callBack
        val engine = mEngine
        // A stop with no running recording reports ERROR_STOP to this callback at once.
        if (engine == null || !mIsRecording) {
            callFailResponse(ERROR_STOP, "not recording", callBack)
            return
        }
        mIsRecording = false
        // Only a normal stop asks for the upload; start and cancel both turn it off.
        mNeedUploadRecord = true
        engine.stop()
    }

    /**
     * 取消录音评测，不再回调
     */
    fun cancel() {
        // Clearing mCancelNeedStart drops any restart that start queued, and clearing both
        // callbacks stops any further results.
        mNeedUploadRecord = false
        mCancelNeedStart.set(false)
        mStartCallBack = null
        mStopCallBack = null
        if (mIsRecording) {
            mIsRecording = false
            mEngine?.cancel()
        }
    }

    /**
     * 重新上传上次的打分结果
     */
    fun retryUploadEvaluateData(callBack: CallBack?) {
        // Clearing the flag lets uploadEvaluateData run again after an earlier upload has begun.
        // With no result it fails; with an mp3 it only uploads; otherwise it converts first.
        mIsUploadStarted.set(false)
        when {
            !mIsEvaluateResultMark.get() -> callFailResponse(ERROR_UPLOAD_FAIL, "no evaluate result", callBack, "uploadFail")
            mIsConvertMp3Mark.get() -> uploadEvaluateData(callBack)
            else -> convertAndUploadEvaluateData(callBack)
        }
    }

    /**
     * 录音转换为 mp3，已有打分结果时上传
     */
    internal fun convertAndUploadEvaluateData(callBack: CallBack?) {
        // wavPath comes from the current engine and is null after releaseEngine. Conversion is
        // retried up to CONVERT_RETRY_TIMES, and an empty URL means failure.
        Utils.covertWav2Mp3(mEngine?.wavPath, CONVERT_RETRY_TIMES) { url, errorMsg ->
            if (url.isEmpty()) {
                callFailResponse(ERROR_UPLOAD_FAIL, errorMsg, callBack, "uploadFail")
            } else {
                mMp3Url = url
                mIsConvertMp3Mark.set(true)
                // If no result has been marked yet, nothing is uploaded here.
                if (mIsEvaluateResultMark.get()) {
                    uploadEvaluateData(callBack)
                }
            }
        }
    }

    /**
     * 上传打分结果（录音已转换且已有打分结果，每次评测只上传一次）
     */
    internal fun uploadEvaluateData(callBack: CallBack?) {
        val result = mEvaluateResult
        val url = mMp3Url
        if (result == null || url.isNullOrEmpty()) {
            callFailResponse(ERROR_UPLOAD_FAIL, "result: $result, url: $url", callBack, "uploadFail")
            return
        }
        // compareAndSet lets only the first caller go on, so a second call for the same evaluation
        // returns without uploading.
        if (!mIsUploadStarted.compareAndSet(false, true)) return
        val score = Utils.getResultScore(result)
        val response = SingSoundResponse()
        response.audioPath = url
        response.score = score
        response.star = Utils.calculateStar(mEvaluateType, score)
        // Starts from a copy of the stored parameters, so the added keys replace any caller
        // parameters with the same names.
        val data = HashMap(mParams)
        data["audioUrl"] = url
        data["score"] = score
        data["star"] = response.star
        data["result"] = result.toString()
        SingSoundRepository.getInstance()
            .uploadEvaluateData(data)
            .compose(Transformer.switchSchedulers())
            .subscribe(SingSoundHelperUploadObserver(response, callBack, this))
    }

    /**
     * 失败回调
     *
     * @param msg 给用户看的提示
     * @param errorMsg 失败原因
     */
    internal fun callFailResponse(msg: String, errorMsg: String?, callBack: CallBack?, status: String = "fail") {
        // The user message goes into errorMsg, and the detailed reason is only logged. With a null
        // callBack the failure is only logged.
        BobbyLogUtils.v("SingSound", "$msg 原因：$errorMsg")
        val response = SingSoundResponse()
        response.status = status
        response.errorMsg = msg
        callBack?.onResult(response)
    }
}
