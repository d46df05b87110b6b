/*
 * Declares the Retrofit endpoints behind the mine screens: study and collection records, coupons,
 * credit and money histories, withdrawals, messages, the user's assigned teacher, logout and
 * saving study progress. Retrofit generates the implementation, and each method returns an RxJava
 * Observable of HttpResult wrapping the parsed body. Paged lists take a single pagination string,
 * while the credit history calls take a page number plus a type.
 */
package com.evleto.business.mine.data.source

import com.evleto.business.mine.data.bean.CoinHistoryBean
import com.evleto.business.mine.data.bean.CollectionBean
import com.evleto.business.mine.data.bean.CollectionCountBean
import com.evleto.business.mine.data.bean.CouponBean
import com.evleto.business.mine.data.bean.ExpandDataBean
import com.evleto.business.mine.data.bean.MessageBean
import com.evleto.business.mine.data.bean.MoneyHistoryBean
import com.evleto.business.mine.data.bean.RecordBean
import com.evleto.business.mine.data.bean.TeacherBean
import com.evleto.business.mine.data.bean.WithDrawRecordBean
import com.evleto.component.core.net.bean.BaseBean
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The Boolean defaults apply only when Kotlin callers omit those arguments; Retrofit leaves a null
 * commentStatus out of the query.
 */
interface HttpService {
    /***学习记录***/
    @GET("v1/courseRecords/byUser")
    fun fetchCourseRecords(@Query("commentStatus") commentStatus: String?,
                           @Query("pagination") pagination: String,
                           @Query("formatByCreatedAt") formatByCreatedAt:Boolean = true,
                           @Query("includeCourse") includeCourse:Boolean = true): Observable<HttpResult<RecordBean>>

    /***收藏记录***/
    @GET("v1/studyResource/collection")
    fun fetchCollectionList(@Query("type") type: String,
                            @Query("pagination") pagination: String): Observable<HttpResult<CollectionBean>>

    /***收藏记录个数接口***/
    @GET("v1/studyResource/collection/count")
    fun fetchCollectionCount(@Query("v") v: String = "v3"): Observable<HttpResult<List<CollectionCountBean>>>

    /**
     * Both status and pagination are sent as plain query strings, exactly as the caller passes
     * them.
     */
    @GET("v5/user/coupon/list")
    fun fetchCouponList(@Query("status") status:String, @Query("pagination") pagination: String): Observable<HttpResult<CouponBean>>

    @GET("v1/data/app/expand")
    fun getExpandInfo(): Observable<HttpResult<ExpandDataBean>>

    @GET("v5/teacher/mine")
    fun getUserOperator(): Observable<HttpResult<TeacherBean>>
    /**
     * Shares its path with fetchMoneyRecords; the type query selects which records come back, and
     * only the parsed element type differs.
     */
    @GET("v1/account/credit/records")
    fun fetchCoinRecords(@Query("page") page: Int, @Query("type") type: String): Observable<HttpResult<MutableList<CoinHistoryBean>>>
    @GET("v1/account/credit/records")
    fun fetchMoneyRecords(@Query("page") page: Int, @Query("type") type: String): Observable<HttpResult<MutableList<MoneyHistoryBean>>>
    /**
     * This GET reads withdrawal records from the same path that saveMoneyWithdraw POSTs to.
     */
    @GET("v1/account/draw/record")
    fun fetchMoneyWithdrawRecord(): Observable<HttpResult<WithDrawRecordBean>>

    /**
     * Fields go in a form-encoded body; Retrofit omits a null money field instead of sending it
     * empty.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/account/draw/record")
    fun saveMoneyWithdraw(@Field("money") money: String?): Observable<HttpResult<BaseBean>>

    @GET("v1/userMessage/list")
    fun fetchMessageList(@Query("userToken") userToken: String?,
                         @Query("pagination") pagination: String,
                         @Query("setRead") setRead:Boolean): Observable<HttpResult<MessageBean>>

    /**
     * A null delDeviceToken is left out of the form body, so no token field is sent.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/account/loginOut")
    fun loginOut(@Field("delDeviceToken")delDeviceToken: String?): Observable<HttpResult<String>>

    /**
     * Type, resource id and slide id are posted as form fields, with the Int ids written as
     * decimal strings.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/studyResource/record")
    fun saveCurrentRecord(@Field("type") type: String,
                         @Field("resourceId") resourceId: Int,
                         @Field("slideId") slideId: Int): Observable<HttpResult<String>>
}
