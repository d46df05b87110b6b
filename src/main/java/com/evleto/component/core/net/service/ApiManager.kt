/*
 * Wraps the Retrofit ApiService in a process-wide singleton that shapes caller input before each
 * request. Depending on the call, it builds a multipart part for a file, a JSON string or request
 * body, or adds fixed fields plus the channel scene id. All methods except viewCount return the
 * Observable unsubscribed, so the caller chooses scheduling and handling. viewCount instead
 * switches schedulers and subscribes itself, so its callers get nothing back.
 */
package com.evleto.component.core.net.service

import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.base.bean.RandomSong
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.base.buriedpoint.AudioRecordInfo
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.google.gson.Gson

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * API管理器 (单例实现)
 */
class ApiManager {
    /**
     * This is built when the ApiManager is constructed, from the ApiService proxy that
     * RetrofitClient.getInstance() creates.
     */
    private val mHttpService: ApiService =
        RetrofitClient.getInstance().create(ApiService::class.java)

    // Gson仅用于日志记录上传场景，其余场景使用RetrofitClient.createRequestBody
    private val goon: Gson by lazy { Gson() }

    /**
     * instance is read from the holder when the companion is initialized. JVM class initialization
     * ensures the holder's ApiManager is built only once, even when first accessed from several
     * threads.
     */
    companion object {
        /**
         * 单例对象
         */
        @get:JvmName("instance")
        val instance: ApiManager = SingletonHolder.holder

        /**
         * This is a Java-style accessor that returns the same object as instance.
         */
        @JvmStatic
        fun getInstance(): ApiManager = instance

        /**
         * 单例类
         */
        private object SingletonHolder {
            val holder = ApiManager()
        }
    }

    /**
     * 上传图片
     */
    fun uploadImage(filePath: String): Observable<HttpResult<UploadImage>> {
        // The file is read from disk only when OkHttp writes the request body. A missing or
        // unreadable path therefore fails during the request, not here.
        val file = File(filePath)
        val requestFile = file.asRequestBody("multipart/form-data".toMediaType())
        // "file" is the form field name sent to the server, and the file's own name is sent as the
        // part's filename.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        return mHttpService.uploadImage(body)
    }

    /**
     * 注释说明：上传用户行为统计日志
     */
    fun uploadAudioRecordInfo(info: AudioRecordInfo): Observable<HttpResult<Any>> {
        // Gson turns the whole record into one JSON string, which is sent as the data form field
        // with type fixed to "xsLog".
        val jsonInfo = goon.toJson(info)
        return mHttpService.uploadAudioRecordInfo("xsLog", jsonInfo)
    }

    /**
     * 友盟 token 登录
     */
    fun umengLogin(uToken: String): Observable<HttpResult<LoginBean>> =
        mHttpService.umengLogin(
            uToken,
            "Android",
            ChannelUtils.getInstance().getChannelSceneId()
        )
    /**
     * 第三方登录
     * @param thirdInfo 微信等第三方登录信息
     * @param loginDataKey 登录凭证
     */
    fun thirdLogin(thirdInfo: WXUtils.WxUserInfo?, loginDataKey: String? = null): Observable<HttpResult<LoginBean>> {
        // The map keeps insertion order, so the JSON body lists keys in the order they are added.
        val params = linkedMapOf<String, Any>()
        // A non-null loginDataKey takes priority, and thirdInfo is then ignored. When both are
        // null, only the fixed keys are sent. For example, loginDataKey "k" yields loginDataKey,
        // reserve=true, v=v2 and fromSceneId.
        when {
            loginDataKey != null -> params["loginDataKey"] = loginDataKey
            thirdInfo != null -> {
                params["thirdType"] = "bobbyApp"
                params["thirdInfo"] = thirdInfo
            }
        }
        // These three keys are added in every case, after any credential keys.
        params["reserve"] = true
        params["v"] = "v2"
        params["fromSceneId"] = ChannelUtils.getInstance().getChannelSceneId()
        return mHttpService.thirdLogin(RetrofitClient.createRequestBody(params))
    }

    /**
     * 三方登录绑定手机号码
     */
    fun thirdSignUpBindPhone(
        reserveCode: String,
        token: String
    ): Observable<HttpResult<LoginBean>> = mHttpService.bindPhone(reserveCode, token)

    /**
     * 注释说明：设置年龄
     */
    fun setAge(birthMonth: String): Observable<HttpResult<BabyBean>> =
        mHttpService.setAge(birthMonth)

    /**
     * 检测登录是否受限
     */
    fun checkLoginLimit(): Observable<HttpResult<String>> = mHttpService.checkLoginLimit()

    fun getRandomSong(): Observable<HttpResult<RandomSong>> = mHttpService.getRandomSong()

    /**
     * This is fire-and-forget: the request starts as soon as the method is called, and its outcome
     * is not reported to the caller.
     */
    fun viewCount(slideId: Int) {
        mHttpService.viewCount(slideId)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<String>() {
                override fun onSuccess(data: String) {
                }

                override fun onError(errorMsg: String?) {
                }
            })
    }

}
