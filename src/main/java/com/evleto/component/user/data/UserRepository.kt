/*
 * Serves as the single repository for account, login, sign-up, binding and child-profile requests.
 * Most methods pass their arguments straight to the Retrofit HttpService. The rest first build a
 * request body: a LinkedHashMap turned into a body by RetrofitClient.createRequestBody, a
 * multipart file part, or, for areas, a reshaped result. Some bodies add the current user token
 * from AccountManager or the channel scene id from ChannelUtils. Every call returns an RxJava
 * Observable, and no request is made until it is subscribed.
 */
package com.evleto.component.user.data

import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.DataBean
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.ChannelUtils
import com.evleto.component.user.data.bean.AreaBean
import com.evleto.component.user.data.bean.BindPhoneBean
import com.evleto.component.user.data.source.HttpService
import com.evleto.component.user.data.source.IHttpDataSource
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpListResult
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class UserRepository private constructor() : BaseRepository(), IHttpDataSource {
    private val mHttpService = RetrofitClient.getInstance().create(HttpService::class.java)

    /**
     * 单例模式构造方法
     */
    companion object {
        // Renames the property getter so that on the JVM it does not clash with getInstance below.
        // @JvmStatic exposes getInstance to Java as UserRepository.getInstance().
        @get:JvmName("instance")
        val instance: UserRepository = SingletonHolder.holder

        @JvmStatic
        fun getInstance() = instance

        private object SingletonHolder {
            val holder = UserRepository()
        }
    }

    /**
     * fetchAccount and fetchUserInfo call different endpoints but both yield an AccountBean.
     */
    override fun fetchAccount(): Observable<HttpResult<AccountBean>> = mHttpService.fetchAccount()

    override fun fetchUserInfo(): Observable<HttpResult<AccountBean>> = mHttpService.fetchUserInfo()

    /**
     * Flattens grouped areas into one list: each group adds a header item holding only its title,
     * then the group's items. For example, groups A[a1,a2] and B[] give [A, a1, a2, B]. Data is
     * replaced by a fresh list, so a null server list gives an empty list while keeping the code
     * and message.
     */
    override fun getAreaList(): Observable<HttpListResult<AreaBean.AreaListBean>> =
        mHttpService.getAreaList().map {
            val listResult: HttpListResult<AreaBean.AreaListBean> = HttpListResult()
            listResult.code = it.code
            listResult.message = it.message
            listResult.data = ArrayList()
            val test = it.data

            test?.forEach { bean ->
                val areaTitle = AreaBean.AreaListBean()
                areaTitle.title = bean.title
                listResult.data.add(areaTitle)

                val list = bean.list
                // An empty group still leaves its header in the result.
                if (list.isNotEmpty()) {
                    listResult.data.addAll(list)
                }
            }

            listResult
        }

    override fun sendVerification(
        phone: String,
        captchaToken: String,
        countryCode: String,
        type: String
    ): Observable<HttpResult<String>> =
        mHttpService.sendVerification(phone, captchaToken, countryCode, type)


    override fun getPhoneToken(
        phone: String,
        countryCode: String
    ): Observable<HttpResult<String>> =
        mHttpService.getPhoneToken(phone, countryCode)

    override fun login(
        phone: String,
        captcha: String,
        countryCode: String
    ): Observable<HttpResult<LoginBean>> =
        mHttpService.login(phone, captcha, countryCode)

    /**
     * Same as login, but also forwards loginDataKey, which may be null.
     */
    override fun loginPure(
        phone: String,
        captcha: String,
        countryCode: String,
        loginDataKey: String?
    ): Observable<HttpResult<LoginBean>> =
        mHttpService.loginPure(phone, captcha, countryCode, loginDataKey)


    override fun thirdLogin(
        thirdInfo: WXUtils.WxUserInfo?,
        loginDataKey: String?
    ): Observable<HttpResult<LoginBean>> {
        // A non-null loginDataKey wins, and thirdInfo is then not sent. With both null, only the
        // fixed fields below are sent.
        val map = LinkedHashMap<String, Any>()
        if (loginDataKey != null) {
            map.put("loginDataKey", loginDataKey)
        } else if (thirdInfo != null) {
            map.put("thirdType", "bobbyApp")
            map.put("thirdInfo", thirdInfo)
        }
        map.put("reserve", true)
        map["v"] = "v2"
        map["fromSceneId"] = ChannelUtils.getInstance()!!.channelSceneId
        return mHttpService.thirdLogin(RetrofitClient.createRequestBody(map))
    }

    override fun thirdSignUp(
        reserveCode: String,
        phone: String,
        captcha: String,
        countryCode: String
    ): Observable<HttpResult<LoginBean>> =
        mHttpService.thirdSignUp(reserveCode, phone, captcha, countryCode)

    override fun phoneSignUp(
        phone: String,
        countryCode: String,
        thirdInfo: WXUtils.WxUserInfo
    ): Observable<HttpResult<LoginBean>> {
        val map = LinkedHashMap<String, Any>()
        map["thirdType"] = "bobbyApp"
        map["v"] = "v2"
        map["phone"] = phone
        map["countryCode"] = countryCode
        map["thirdInfo"] = thirdInfo
        // Unlike thirdLogin, this body always carries thirdInfo together with the phone number and
        // country code.
        map["isNewUserBindWechat"] = true
        map["fromSceneId"] = ChannelUtils.getInstance()!!.channelSceneId
        return mHttpService.phoneSignUp(RetrofitClient.createRequestBody(map))
    }

    override fun bindWx(thirdInfo: WXUtils.WxUserInfo): Observable<HttpResult<Boolean>> {
        val map = LinkedHashMap<String, Any?>()
        map["thirdType"] = "bobbyApp"
        map["thirdInfo"] = thirdInfo
        return mHttpService.bindWx(RetrofitClient.createRequestBody(map))
    }

    override fun bindPhone(
        phone: String,
        captcha: String,
        countryCode: String
    ): Observable<HttpResult<BindPhoneBean>> =
        mHttpService.bindPhone(phone, captcha, countryCode)


    override fun getBabyInfo(babyId: String): Observable<HttpResult<BabyBean>> =
        mHttpService.getBabyInfo(babyId)

    /**
     * OkHttp reads the file from disk when the request is written, so the file must still exist
     * then. The part goes under the form field name file, with the file's own name.
     */
    override fun uploadImage(filePath: String): Observable<HttpResult<UploadImage>> {
        val file = File(filePath)
        // 创建RequestBody，用于封装构建RequestBody
        val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
        // MultipartBody.Part，Key为file
        val part: MultipartBody.Part =
            MultipartBody.Part.createFormData("file", file.name, requestFile)
        return mHttpService.uploadImage(part)
    }


    /**
     * setAge, deleteWx, sendChangePhoneCode, verifyChangePhoneCode and modifyBabyInfo are not part
     * of IHttpDataSource, so callers need UserRepository itself.
     */
    fun setAge(birthMonth: String): Observable<HttpResult<BabyBean>> =
        mHttpService.setAge(birthMonth)

    /**
     * The token is read from AccountManager at the moment of the call, so it reflects whoever is
     * signed in then.
     */
    fun deleteWx(): Observable<HttpResult<Boolean>> {
        val map = LinkedHashMap<String, Any>()
        map["userToken"] = AccountManager.getInstance().token
        return mHttpService.deleteWx(RetrofitClient.createRequestBody(map))
    }

    fun sendChangePhoneCode(): Observable<HttpResult<DataBean>> {
        val map = LinkedHashMap<String, Any>()
        map["userToken"] = AccountManager.getInstance().token
        return mHttpService.sendChangePhoneCode(RetrofitClient.createRequestBody(map))
    }

    fun verifyChangePhoneCode(code: String): Observable<HttpResult<DataBean>> {
        val map = LinkedHashMap<String, Any>()
        map["userToken"] = AccountManager.getInstance().token
        map["captcha"] = code
        return mHttpService.verifyChangePhoneCode(RetrofitClient.createRequestBody(map))
    }

    fun modifyBabyInfo(
        babyId: String,
        avatarUrl: String,
        nickname: String,
        gender: String,
        birthMonth: String
    ): Observable<HttpResult<BabyBean>> = mHttpService.modifyBabyInfo(
        babyId,
        avatarUrl,
        nickname,
        gender,
        birthMonth
    )
}
