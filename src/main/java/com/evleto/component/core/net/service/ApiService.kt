/*
 * Declares the relative HTTP endpoints that ApiManager calls through a Retrofit proxy. Each
 * returns an RxJava Observable of HttpResult, and the request is only sent once it is subscribed.
 * Requests carrying data use one of three encodings: a multipart part for the image upload, a
 * prepared JSON RequestBody for third-party login, and URL-encoded form fields elsewhere. Fixed
 * values such as type are supplied by ApiManager. bindPhone's default arguments are evaluated on
 * each Kotlin call, so omitted fields get "Android", "86", "v3" and the channel scene id read at
 * that moment.
 */
package com.evleto.component.core.net.service

import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.base.bean.RandomSong
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

/**
 * ApiService HTTP请求
 */
interface ApiService {

    /**
     * 上传图片
     * @param multipartFile
     * @return
     */
    @Multipart
    @POST("v1/utility/file")
    fun uploadImage(
        @Part multipartFile: MultipartBody.Part
    ): Observable<HttpResult<UploadImage>>

    /**
     * 注释说明：上传用户行为统计日志
     * 评分音频信息
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/utility/result/data")
    fun uploadAudioRecordInfo(
        @Field("type") type: String,
        @Field("data") jsonData: String
    ): Observable<HttpResult<Any>>

    /**
     * 友盟 token 登录
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v5/account/smartLogin")
    fun umengLogin(
        @Field("token") token: String,
        @Field("type") type: String,
        @Field("fromSceneId") fromSceneId: String
    ): Observable<HttpResult<LoginBean>>

    /**
     * 第三方登录
     * @param jsonData
     * @return
     */
    @Headers("Content-Type:application/json")
    @POST("v5/account/login/third")
    fun thirdLogin(
        @Body jsonData: RequestBody
    ): Observable<HttpResult<LoginBean>>

    /**
     * 注释说明：三方登录绑定手机号码
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v5/account/reserve/signup/third")
    fun bindPhone(
        @Field("reserveCode") reserveCode: String,
        @Field("token") token: String,
        @Field("type") type: String = "Android",
        @Field("countryCode") mobileCountryCode: String = "86",
        @Field("v") from: String = "v3",
        @Field("fromSceneId") fromSceneId: String = ChannelUtils.getInstance().getChannelSceneId()
    ): Observable<HttpResult<LoginBean>>

    /**
     * 设置年龄
     * @return
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @PUT("v1/baby")
    fun setAge(
        @Field("birthMonth") birthMonth: String
    ): Observable<HttpResult<BabyBean>>

    /**
     * 检测登录是否受限
     */
    @GET("v1/user/auth/checkin")
    fun checkLoginLimit(): Observable<HttpResult<String>>

    /**
     * Both GET endpoints send nothing beyond the path. This one decodes its reply as a RandomSong
     * wrapped in HttpResult.
     */
    @GET("v1/studyResource/random/song")
    fun getRandomSong(): Observable<HttpResult<RandomSong>>

    /**
     * This is a form PUT that sends only slideId. ApiManager.viewCount subscribes to it itself, so
     * no caller sees the String payload.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @PUT("v1/studyResource/viewCount")
    fun viewCount( @Field("slideId") slideId: Int): Observable<HttpResult<String>>
}
