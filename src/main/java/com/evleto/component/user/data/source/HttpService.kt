/*
 * Declares the user module's REST endpoints as a Retrofit interface, each method returning an
 * RxJava Observable of HttpResult or HttpListResult that wraps the server payload. Retrofit turns
 * the annotations into requests. Form methods send url-encoded fields, JSON methods send a
 * RequestBody the caller builds, and the upload sends one multipart part. Several methods fill
 * fixed form fields through Kotlin default arguments. The login and sign-up calls read the channel
 * scene id from ChannelUtils at the moment each call is made. The companion constants are the
 * values for the captcha type query.
 */
package com.evleto.component.user.data.source

import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.DataBean
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.component.user.data.bean.AreaBean
import com.evleto.component.user.data.bean.BindPhoneBean
import com.evleto.general.network.http.HttpListResult
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths are relative, so each one is resolved against the base URL of the Retrofit instance that
 * creates this interface.
 */
interface HttpService {
    /**
    type:
    LOGIN
    SIGNUP
    UPDATE_PASSWORD
    UPDATE_PHONE
     */
    @GET("v1/utility/captcha/{phone}")
    fun sendVerification(
        @Path("phone") phone: String,
        @Query(value = "captchaToken") captchaToken: String,
        @Query(value = "countryCode") countryCode: String,
        @Query(value = "type") type: String
    ): Observable<HttpResult<String>>

    /**
     * Sends phone, captcha and countryCode as form fields. The reserve parameter goes out under
     * the field name starAwards and is true unless a caller passes otherwise.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @PUT("v1/account/phone")
    fun bindPhone(
        @Field("phone") phone: String,
        @Field("captcha") captcha: String,
        @Field("countryCode") countryCode: String,
        @Field("starAwards") reserve: Boolean = true
    ): Observable<HttpResult<BindPhoneBean>>

    /**
     * Captcha login as a form post. Besides the caller's values it sends v=v2 and c=true by
     * default, and fromSceneId defaults to the channel scene id read when the call is made, so a
     * later change in ChannelUtils affects the next login.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("v5/account/login/captcha")
    fun login(
        @Field("phone") phone: String,
        @Field("captcha") captcha: String,
        @Field("countryCode") countryCode: String,
        @Field("v") v: String = "v2",
        @Field("c") reserve: Boolean = true,
        @Field("fromSceneId") fromSceneId: String = ChannelUtils.getInstance().channelSceneId
    ): Observable<HttpResult<LoginBean>>

    /**
     * Posts to the same endpoint as login but sends loginDataKey instead of the v and c fields.
     * Retrofit skips a form field whose value is null, so a null loginDataKey leaves that field
     * out.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("v5/account/login/captcha")
    fun loginPure(
        @Field("phone") phone: String,
        @Field("captcha") captcha: String,
        @Field("countryCode") countryCode: String,
        @Field("loginDataKey") loginDataKey: String?,
        @Field("fromSceneId") fromSceneId: String = ChannelUtils.getInstance().channelSceneId
    ): Observable<HttpResult<LoginBean>>

    /**
     * The caller assembles the JSON body; this method only fixes the content type and the PUT on
     * the third-party account path.
     */
    @Headers("Content-Type:application/json")
    @PUT("v1/account/third")
    fun bindWx(@Body body: RequestBody): Observable<HttpResult<Boolean>>

    @HTTP(hasBody = true, method = "DELETE", path = "v1/account/third")
    @Headers("Content-Type:application/json")
    fun deleteWx(@Body body: RequestBody): Observable<HttpResult<Boolean>>

    /**
     * The Kotlin parameter name differs from the query key: the value sent is includeUserCategory,
     * which is true by default.
     */
    @GET("v1/user")
    fun fetchUserInfo(@Query("includeUserCategory") includeCoin: Boolean = true): Observable<HttpResult<AccountBean>>

    /**
     * Every include flag defaults to true, so a call with no arguments asks for coin, wechat,
     * unread count, gift course check and baby data in one response.
     */
    @GET("v1/account")
    fun fetchAccount(
        @Query("includeCoin") includeCoin: Boolean = true,
        @Query("includeWechat") includeWechat: Boolean = true,
        @Query("includeUnreadCount") includeUnreadCount: Boolean = true,
        @Query("includeCheckGiftCourse") includeCheckGiftCourse: Boolean = true,
        @Query("includeBaby") includeBaby: Boolean = true
    ): Observable<HttpResult<AccountBean>>

    @GET("v1/utility/captcha/{phone}/token")
    fun getPhoneToken(
        @Path("phone") phone: String,
        @Query("countryCode") countryCode: String
    ): Observable<HttpResult<String>>

    @Headers("Content-Type:application/json")
    @POST("v5/account/login/third")
    fun thirdLogin(@Body body: RequestBody): Observable<HttpResult<LoginBean>>

    @Headers("Content-Type:application/json")
    @POST("v1/account/reserve/signup/phone")
    fun phoneSignUp(@Body body: RequestBody): Observable<HttpResult<LoginBean>>

    /**
     * Like login, it sends a fixed v field, here v3, and a fromSceneId read from ChannelUtils at
     * call time.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("v5/account/reserve/signup/third")
    fun thirdSignUp(
        @Field("reserveCode") reserveCode: String,
        @Field("phone") phone: String,
        @Field("captcha") captcha: String,
        @Field("countryCode") countryCode: String,
        @Field("v") v: String = "v3",
        @Field("fromSceneId") fromSceneId: String = ChannelUtils.getInstance().channelSceneId
    ): Observable<HttpResult<LoginBean>>

    /**
     * Sends exactly one multipart part; the caller chooses the form name, file name and media type
     * when building it.
     */
    @Multipart
    @POST("v1/utility/file")
    fun uploadImage(@Part part: MultipartBody.Part): Observable<HttpResult<UploadImage>>

    @PUT("v1/baby/{babyId}")
    @FormUrlEncoded
    fun modifyBabyInfo(
        @Path("babyId") babyId: String,
        @Field("avatarUrl") avatarUrl: String,
        @Field("nickname") nickname: String,
        @Field("gender") gender: String,
        @Field("birthMonth") birthMonth: String
    ): Observable<HttpResult<BabyBean>>

    @GET("v1/baby/{babyId}")
    fun getBabyInfo(@Path("babyId") babyId: String): Observable<HttpResult<BabyBean>>

    /**
     * Form PUT on the baby path with no id segment, sending only birthMonth.
     */
    @PUT("v1/baby")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    fun setAge(@Field("birthMonth") birthMonth: String): Observable<HttpResult<BabyBean>>

    /**
     * This path has no version prefix like the other endpoints, and the result uses the list
     * wrapper instead of HttpResult.
     */
    @GET("utils/v2/countryCode/list")
    fun getAreaList(): Observable<HttpListResult<AreaBean>>

    /**
     * The caller builds the JSON body; the answer comes back as a DataBean.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/utility/send/user/captcha")
    fun sendChangePhoneCode(@Body body: RequestBody): Observable<HttpResult<DataBean>>

    @Headers("Content-Type:application/json")
    @POST("v1/utility/auth/user/captcha")
    fun verifyChangePhoneCode(@Body body: RequestBody): Observable<HttpResult<DataBean>>

    /**
     * Values for the type query of sendVerification, matching its doc comment. They are plain
     * strings, so the server receives exactly these texts.
     */
    companion object {
        const val CAPTCHA_TYPE_LOGIN = "LOGIN"
        const val CAPTCHA_TYPE_SIGUP = "SIGNUP"
        const val CAPTCHA_TYPE_UPDATE_PASSWORD = "UPDATE_PASSWORD"
        const val CAPTCHA_TYPE_UPDATE_PHONE = "UPDATE_PHONE"
    }
}
