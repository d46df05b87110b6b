package com.evleto.component.core.singsound.data.source

import com.evleto.component.core.singsound.data.bean.ConvertBean
import com.evleto.component.core.singsound.data.bean.RecognitionResultBean
import com.evleto.component.core.singsound.data.bean.StarRulesBean
import com.evleto.general.network.http.HttpListResult
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 打分相关接口
 */
interface HttpService {

    /**
     * 按跟读难度获取打分星级规则
     */
    @GET("v1/utility/recognition/level")
    fun getRecognitionLevel(
        @Query("difficulty") difficulty: String
    ): Observable<HttpListResult<StarRulesBean.StarRuleBean>>

    /**
     * 上传 wav 录音，转换为 mp3
     */
    @Multipart
    @POST("v1/utility/recognition/convert")
    fun uploadWavToMp3(
        @Part file: MultipartBody.Part
    ): Observable<HttpResult<ConvertBean>>

    /**
     * 上传打分结果
     */
    @Headers("Content-Type:application/json")
    @POST("v1/utility/recognition/result")
    fun uploadEvaluateData(
        @Body jsonData: RequestBody
    ): Observable<HttpResult<RecognitionResultBean>>
}
