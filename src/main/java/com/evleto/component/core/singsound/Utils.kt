/*
 * Helpers for the SingSound evaluation flow: they read the overall score from a result JSON and
 * map scores to star levels using rules cached in a shared companion field. They also compute a
 * decibel-style volume from 16-bit little-endian PCM bytes, convert a WAV to MP3 through a
 * repository upload with retries, and expand sentences ending in "x2" or "x3".
 * fetchRecognitionStarLevel fills the rule cache asynchronously. Until it succeeds, calculateStar
 * and getAutoStopMinScore parse StarRulesBean.defaultJsonString into the same field. covertWav2Mp3
 * and covertWav2Mp3OnThread call each other, lowering retryTimes by one on each failure.
 */
package com.evleto.component.core.singsound

import android.os.Looper
import android.text.TextUtils
import com.evleto.component.core.singsound.data.bean.ConvertBean
import com.evleto.component.core.singsound.data.bean.SingSoundResultModel
import com.evleto.component.core.singsound.data.bean.StarRulesBean
import com.evleto.component.core.singsound.data.source.SingSoundRepository
import com.evleto.general.core.extensions.runOnUi
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataListObserver
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.utils.GsonUtil
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import kotlin.math.log10
import org.json.JSONObject

/**
 * 工具类
 */
class Utils {

    companion object {
        /**
         * Rule cache shared by the lookup methods; null or empty means rules must be loaded. It is
         * written by the network success callback and by the default-JSON fallback.
         */
        private var mStarRuleList: List<StarRulesBean.StarRuleBean>? = null;

        /**
         * Parses the JSON into SingSoundResultModel and returns result.overall. A null model or
         * result, or any parse exception, yields 0.
         */
        fun getResultScore(jsonObject: JSONObject): Float {
            return try {
                var resultModel = GsonUtil.fromJson(jsonObject.toString(), SingSoundResultModel::class.java)
                resultModel?.result?.overall ?: 0f
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }

        }

        /**
         * Requests rules for Config.getFollowupDifficulty(). Success replaces the whole cache;
         * failure only logs, so earlier or default rules stay in use.
         */
        fun fetchRecognitionStarLevel() {
            SingSoundRepository.getInstance()
                .getRecognitionLevel(Config.getFollowupDifficulty())
                .compose(Transformer.switchSchedulers())
                .subscribe(object : DataListObserver<StarRulesBean.StarRuleBean>() {
                    override fun onSuccess(data: MutableList<StarRulesBean.StarRuleBean>) {
                        mStarRuleList = data
                    }

                    override fun onError(errorMsg: String?) {
                        XLogUtils.write("获取在线打分规则失败：$errorMsg")
                    }

                })
        }

        /**
         * Finds the first rule type equal to evaluateType whose data has at least two entries, and
         * returns the minScore of the second-to-last entry. Example: minScores [0, 40, 60, 80]
         * reverse to [80, 60, 40, 0], and index 1 gives 60. Returns 40 when nothing matches or an
         * exception is thrown.
         */
        fun getAutoStopMinScore(evaluateType:String?):Int{
            try {
                if (mStarRuleList==null||mStarRuleList.isNullOrEmpty()){
                    mStarRuleList= GsonUtil.fromJson(StarRulesBean.defaultJsonString,StarRulesBean::class.java)?.data
                }
                // If the default JSON parses to null, this throws, and the catch makes the method
                // return 40.
                for (rule in mStarRuleList!!){
                    if (evaluateType==rule.type){
                        val data= rule.data
                        data.reversed().getOrNull(1)?.let { return it.minScore }
                    }
                }
            }catch (e:Exception){

            }
            return 40
        }

        /**
         * Within the matching type, scans from the last rule down and returns the level of the
         * first rule whose minScore is at most score. With minScores [0, 40, 60, 80] and score 65,
         * 80 fails and 60 passes, so that rule's level is returned. Returns 0 when nothing matches
         * or on a logged exception.
         */
        fun calculateStar(evaluateType: String?, score: Float): Int {
            try {
                if (mStarRuleList==null||mStarRuleList.isNullOrEmpty()){
                    mStarRuleList= GsonUtil.fromJson(StarRulesBean.defaultJsonString,StarRulesBean::class.java)?.data
                }
               for (starRule in mStarRuleList!!){
                   if (evaluateType==starRule.type){
                       for (i in starRule.data.size - 1 downTo 0) {
                           val rule= starRule.data[i]
                           if (score >= rule.minScore) {
                               return rule.level
                           }
                       }
                   }
               }
            } catch (e: Exception) {
                BobbyLogUtils.e(e)
            }
            return 0
        }

        /**
         * Reads the bytes as little-endian 16-bit samples; an odd trailing byte is dropped by size
         * / 2. Returns 10·log10 of the mean square, truncated. If every sample is 100, the mean
         * square is 10000, giving 40. An all-zero buffer gives log10(0) = negative infinity, which
         * toInt turns into Int.MIN_VALUE.
         */
        fun calculateRealVolume(bytes: ByteArray): Int {
            val shortArray = ShortArray(bytes.size / 2)
            val byteBuffer = ByteBuffer.wrap(bytes)
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
            var sum = 0.0
            shortArray.forEach {
                // Short times Short is computed as Int, and 32768² still fits, so each square
                // cannot overflow.
                sum += it * it
            }
            return if (shortArray.size > 0) (10 * log10(sum / shortArray.size)).toInt() else 0
        }

        /**
         * Off the main thread it runs inline; on the main thread it moves to a newly created
         * single-thread executor. A one-second sleep happens only when retryTimes is below 5, so a
         * first call with 5 or more converts at once, while later retries wait.
         */
        fun covertWav2Mp3(wavPath: String?, retryTimes: Int, callback: (String, String?) -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Executors.newSingleThreadExecutor().execute {
                    BobbyLogUtils.v("SingSound", "covertWav2Mp3主线程切换到子线程")
                    if (retryTimes<5){
                        try {
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                        }
                    }
                    covertWav2Mp3OnThread(wavPath, retryTimes, callback)
                }
            } else {
                BobbyLogUtils.v("SingSound", "covertWav2Mp3当前子线程")
                if (retryTimes<5){
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }
                }
                covertWav2Mp3OnThread(wavPath, retryTimes, callback)
            }
        }

        /**
         * Ends with the final error once retryTimes reaches 0. Otherwise it waits for the file,
         * uploads it, and sends data.url to the callback. Each failure re-enters covertWav2Mp3
         * with one fewer retry; for example, 3 fails to 2, then 1, then 0, which reports the
         * error.
         */
        fun covertWav2Mp3OnThread(
            wavPath: String?,
            retryTimes: Int,
            callback: (String, String?) -> Unit
        ) {
            if (retryTimes <= 0) {
                runOnUi {
                    callback.invoke("", "转换重试多次后依然异常，请检查网络")
                }
                return
            }
            try {
                val startTime = System.currentTimeMillis()
                BobbyLogUtils.v("SingSound", "covertWav2Mp3 开始转换 wavPath: $wavPath")
                if (TextUtils.isEmpty(wavPath)) {
                    runOnUi {
                        callback.invoke("", "wav 文件不存在")
                    }
                    return
                }
                var file = File(wavPath)
                var delay = 0
                // Polls every 50 ms until the file exists or delay passes 2000, about 41 sleeps at
                // most. The upload then proceeds even if the file is still missing.
                while (!file.exists() && delay <= 2000) {
                    delay += 50
                    Thread.sleep(50)
                    BobbyLogUtils.v("SingSound", "covertWav2Mp3 文件异常，已重试，累计耗时$delay")
                }
                // The upload subscription is started on the UI thread, so its callbacks are
                // independent of this worker thread.
                runOnUi {
                    SingSoundRepository.getInstance()
                        .uploadWavToMp3(file)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(object : DataObserver<ConvertBean>() {
                            override fun onSuccess(data: ConvertBean) {
                                BobbyLogUtils.v(
                                    "SingSound",
                                    "covertWav2Mp3 耗时${System.currentTimeMillis() - startTime}"
                                )
                                callback.invoke(data.url, null)
                            }

                            override fun onError(errorMsg: String?) {
                                if (retryTimes <= 0) {
                                    callback.invoke("", errorMsg)
                                } else {
                                    BobbyLogUtils.v(
                                        "SingSound",
                                        "上传转换异常，剩余重试次数：$retryTimes error: $errorMsg"
                                    )
                                    covertWav2Mp3(wavPath, retryTimes - 1, callback)
                                }
                            }

                        })
                }


            } catch (e: Exception) {
                // Exceptions, such as an interrupted poll sleep, follow the same retry path as
                // upload errors.
                if (retryTimes <= 0) {
                    runOnUi {
                        callback.invoke("", e.message)
                    }
                } else {
                    BobbyLogUtils.v(
                        "SingSound",
                        "转换异常，剩余重试次数：$retryTimes error: ${e.message}"
                    )
                    covertWav2Mp3(wavPath, retryTimes - 1, callback)
                }
            }
        }

        /**
         * Null input returns null. The lambda strips characters with code 32 or below from both
         * ends, but that trimmed value is returned only when source is empty. Otherwise the suffix
         * rules run on the untrimmed source, so "abcx3" becomes "abc abc abc".
         */
        fun getRealSentence(source: String?): String? {
            if (source == null) return source
            val whitespace = { value: String ->
                var result = ""
                var start = 0
                var end = value.length - 1
                var foundText = false
                while (start <= end) {
                    // This shadows value: before text is found it reads forward from start, and
                    // after that it reads backward from end.
                    val value = if (foundText) value[end] else value[start]
                    val isWhitespace = value.code <= 32
                    if (!foundText) {
                        if (isWhitespace) {
                            start++
                        } else {
                            foundText = true
                        }
                    } else {
                        if (isWhitespace) {
                            end--
                        } else {
                            break
                        }
                    }
                }
                result = value.subSequence(start, end + 1).toString()
                result
            }(source)
            return if (TextUtils.isEmpty(source)) whitespace else {
                when {
                    source.endsWith("x2") -> {
                        val temp = source.substring(0, source.length - 2)
                        "$temp $temp"
                    }

                    source.endsWith("x3") -> {
                        val temp = source.substring(0, source.length - 2)
                        "$temp $temp $temp"
                    }

                    else -> {
                        source
                    }
                }
            }
        }
    }

}
