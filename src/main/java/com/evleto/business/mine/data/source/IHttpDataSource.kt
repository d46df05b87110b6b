/*
 * Abstracts the mine module's network calls behind Observables of HttpResult, so callers depend on
 * this interface rather than on the Retrofit HttpService. Paging is given here as separate page
 * and pageSize integers, and fixed query values such as the credit record type are not exposed.
 */
package com.evleto.business.mine.data.source

import com.evleto.business.mine.data.bean.CoinHistoryBean
import com.evleto.business.mine.data.bean.CollectionBean
import com.evleto.business.mine.data.bean.CollectionCountBean
import com.evleto.business.mine.data.bean.CouponBean
import com.evleto.business.mine.data.bean.MessageBean
import com.evleto.business.mine.data.bean.MoneyHistoryBean
import com.evleto.business.mine.data.bean.RecordBean
import com.evleto.business.mine.data.bean.TeacherBean
import com.evleto.business.mine.data.bean.WithDrawRecordBean
import com.evleto.component.core.net.bean.BaseBean
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

interface IHttpDataSource {
    fun loginOut(delDeviceToken: String?): Observable<HttpResult<String>>
    /**
     * Takes page and pageSize separately, whereas the HttpService list endpoints take a single
     * pagination string instead.
     */
    fun fetchStudyRecords(commentStatus: String?, page: Int, pageSize: Int): Observable<HttpResult<RecordBean>>
    fun fetchCollectionList(type: String, page: Int, pageSize: Int): Observable<HttpResult<CollectionBean>>
    fun fetchCollectionCount(): Observable<HttpResult<List<CollectionCountBean>>>
    fun fetchCouponList(userToken: String?, status: String, page: Int, pageSize: Int): Observable<HttpResult<CouponBean>>
    /**
     * Takes no type, although HttpService's credit records call requires one to tell coin records
     * from money records.
     */
    fun fetchCoinRecords(page: Int): Observable<HttpResult<MutableList<CoinHistoryBean>>>
    fun fetchMoneyRecords(page: Int): Observable<HttpResult<MutableList<MoneyHistoryBean>>>
    fun fetchMoneyWithdrawRecord(): Observable<HttpResult<WithDrawRecordBean>>
    fun saveMoneyWithdraw(money: String?): Observable<HttpResult<BaseBean>>
    fun fetchMessageList(userToken: String?, page: Int, pageSize: Int, setRead:Boolean): Observable<HttpResult<MessageBean>>
    fun getUserOperator(): Observable<HttpResult<TeacherBean>>
}
