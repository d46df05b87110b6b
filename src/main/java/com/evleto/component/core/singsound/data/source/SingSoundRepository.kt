/*
 * Singleton repository that forwards scoring requests to an HttpService built by RetrofitClient:
 * star rules for a difficulty, a WAV upload for MP3 conversion, and the upload of evaluation data.
 * Each method returns the service's Observable without subscribing, so the caller picks schedulers
 * and starts the request. The HttpService is created once, together with the single instance.
 */
package com.evleto.component.core.singsound.data.source

import com.evleto.component.core.singsound.data.bean.ConvertBean
import com.evleto.component.core.singsound.data.bean.RecognitionResultBean
import com.evleto.component.core.singsound.data.bean.StarRulesBean
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpListResult
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 打分数据仓库
 */
class SingSoundRepository private constructor() : BaseRepository() {

    private val mHttpService = RetrofitClient.getInstance().create(HttpService::class.java)

    companion object {
        @get:JvmName("instance")
        val instance: SingSoundRepository = SingletonHolder.holder

        @JvmStatic
        fun getInstance() = instance

        private object SingletonHolder {
            val holder = SingSoundRepository()
        }
    }

    fun getRecognitionLevel(difficulty: String): Observable<HttpListResult<StarRulesBean.StarRuleBean>> {
        return mHttpService.getRecognitionLevel(difficulty)
    }

    fun uploadWavToMp3(file: File): Observable<HttpResult<ConvertBean>> {
        // The file is read as the request body with type audio/wav and sent as the multipart part
        // named file, under the file's own name.
        val requestFile = file.asRequestBody("audio/wav".toMediaType())
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        return mHttpService.uploadWavToMp3(body)
    }

    fun uploadEvaluateData(data: HashMap<String, Any?>): Observable<HttpResult<RecognitionResultBean>> {
        // The map is turned into a request body by RetrofitClient.createRequestBody before it is
        // sent.
        return mHttpService.uploadEvaluateData(RetrofitClient.createRequestBody(data))
    }
}
