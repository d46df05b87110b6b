/*
 * Defines the data source contract behind the user screens, mirroring HttpService but taking only
 * values the caller supplies. Fixed fields such as v, c and fromSceneId do not appear, and the
 * WeChat calls take a WXUtils.WxUserInfo instead of a raw RequestBody. Each method still returns
 * the same Observable wrappers.
 */
package com.evleto.component.user.data.source

import com.evleto.component.core.base.bean.AccountBean
import com.evleto.component.core.base.bean.BabyBean
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.base.bean.UploadImage
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.user.data.bean.AreaBean
import com.evleto.component.user.data.bean.BindPhoneBean
import com.evleto.general.network.http.HttpListResult
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

interface IHttpDataSource {
    fun sendVerification(
        phone: String,
        captchaToken: String,
        countryCode: String,
        type: String
    ): Observable<HttpResult<String>>

    fun bindPhone(
        phone: String,
        captcha: String,
        countryCode: String
    ): Observable<HttpResult<BindPhoneBean>>

    fun login(phone: String, captcha: String, countryCode: String): Observable<HttpResult<LoginBean>>

    fun loginPure(
        phone: String,
        captcha: String,
        countryCode: String,
        loginDataKey: String?
    ): Observable<HttpResult<LoginBean>>

    /**
     * Takes the WeChat user info object, so building the request body is left to the
     * implementation.
     */
    fun bindWx(thirdInfo: WXUtils.WxUserInfo): Observable<HttpResult<Boolean>>
    fun fetchAccount(): Observable<HttpResult<AccountBean>>
    fun fetchUserInfo(): Observable<HttpResult<AccountBean>>
    fun getPhoneToken(phone: String, countryCode: String): Observable<HttpResult<String>>
    /**
     * Here thirdInfo is nullable, unlike in bindWx and phoneSignUp.
     */
    fun thirdLogin(
        thirdInfo: WXUtils.WxUserInfo?,
        loginDataKey: String?
    ): Observable<HttpResult<LoginBean>>

    fun phoneSignUp(
        phone: String, countryCode: String, thirdInfo: WXUtils.WxUserInfo
    ): Observable<HttpResult<LoginBean>>

    fun thirdSignUp(
        reserveCode: String, phone: String, captcha: String, countryCode: String
    ): Observable<HttpResult<LoginBean>>

    /**
     * Takes a file path instead of a multipart part, so the implementation turns the path into the
     * upload part.
     */
    fun uploadImage(filePath: String): Observable<HttpResult<UploadImage>>
    fun getBabyInfo(babyId: String): Observable<HttpResult<BabyBean>>
    /**
     * Its element type is AreaBean.AreaListBean, not the AreaBean element used by
     * HttpService.getAreaList.
     */
    fun getAreaList(): Observable<HttpListResult<AreaBean.AreaListBean>>
}
