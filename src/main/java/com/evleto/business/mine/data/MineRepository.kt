/*
 * A single shared data layer for the mine module, in which every method forwards to one Retrofit
 * HttpService built from RetrofitClient and returns its Observable unchanged. No scheduler,
 * caching or mapping is applied here, so callers subscribe and choose threads themselves. Paged
 * calls pack page and pageSize into a PaginationParameter JSON string, and the coin and money
 * history calls add a fixed type literal.
 */
package com.evleto.business.mine.data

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
import com.evleto.business.mine.data.source.HttpService
import com.evleto.business.mine.data.source.IHttpDataSource
import com.evleto.component.core.net.bean.BaseBean
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

class MineRepository private constructor() : BaseRepository(), IHttpDataSource {

    /**
     * The instance property (named instance() for Java) and getInstance() both return the same
     * holder object.
     */
    companion object {
        @get:JvmName("instance")
        val instance: MineRepository get() = SingletonHolder.holder

        @JvmStatic
        fun getInstance(): MineRepository {
            return SingletonHolder.holder
        }
    }

    /**
     * The holder object creates the repository lazily on first access, and JVM class
     * initialisation ensures it is created only once.
     */
    private object SingletonHolder {
        val holder = MineRepository()
    }

    // 基础配置
    private val mHttpService: HttpService = RetrofitClient.getInstance().create(HttpService::class.java)

    /**
     * Sends the page together with the fixed "COIN" type, and fetchMoneyRecords does the same with
     * "MONEY".
     */
    override fun fetchCoinRecords(page: Int): Observable<HttpResult<MutableList<CoinHistoryBean>>> {
        return mHttpService.fetchCoinRecords(page,"COIN")
    }

    override fun fetchMoneyRecords(page: Int): Observable<HttpResult<MutableList<MoneyHistoryBean>>> {
        return mHttpService.fetchMoneyRecords(page,"MONEY")
    }

    /**
     * commentStatus may be null and is passed through unchanged, while page and pageSize travel as
     * one JSON string.
     */
    override fun fetchStudyRecords(commentStatus: String?, page: Int,pageSize:Int): Observable<HttpResult<RecordBean>> {
        return mHttpService.fetchCourseRecords(commentStatus,PaginationParameter(page, pageSize).toJsonString())
    }

    override fun fetchCollectionCount(): Observable<HttpResult<List<CollectionCountBean>>>{
        return mHttpService.fetchCollectionCount()
    }

    override fun fetchCollectionList(type: String, page: Int,pageSize:Int): Observable<HttpResult<CollectionBean>> {
        return mHttpService.fetchCollectionList(type,PaginationParameter(page,pageSize).toJsonString())
    }

    override fun fetchCouponList(userToken: String?, status: String, page: Int,pageSize:Int): Observable<HttpResult<CouponBean>> {
        return mHttpService.fetchCouponList(status,PaginationParameter(page, pageSize).toJsonString())
    }

    override fun fetchMessageList(
        userToken: String?,
        page: Int,
        pageSize: Int,
        setRead: Boolean
    ): Observable<HttpResult<MessageBean>> {
        // Unlike the other paged calls, this one adds an "id ASC" ordering to the pagination JSON
        // and forwards userToken and setRead.
        return mHttpService.fetchMessageList(userToken,PaginationParameter(page,pageSize,"id ASC").toJsonString(),setRead)
    }

    override fun saveMoneyWithdraw(money: String?): Observable<HttpResult<BaseBean>> {
        return mHttpService.saveMoneyWithdraw(money)
    }

    override fun fetchMoneyWithdrawRecord(): Observable<HttpResult<WithDrawRecordBean>> {
        return mHttpService.fetchMoneyWithdrawRecord()
    }

    override fun getUserOperator(): Observable<HttpResult<TeacherBean>> {
        return mHttpService.getUserOperator()
    }

    /**
     * It has no override, so it is reachable only through the concrete repository, and it passes
     * type, resourceId and slideId through as given.
     */
    fun saveCurrentRecord(
        type: String,
        resourceId: Int,
        slideId: Int
    ): Observable<HttpResult<String>> {
        return mHttpService.saveCurrentRecord(type,resourceId,slideId)
    }

    /**
     * This is also not an interface method, and it returns the ads, radio slides and other data in
     * ExpandDataBean.
     */
    fun getExpandInfo(): Observable<HttpResult<ExpandDataBean>> {
        return mHttpService.getExpandInfo()
    }

    /**
     * delDeviceToken may be null and is passed straight to the service.
     */
    override fun loginOut(delDeviceToken: String?): Observable<HttpResult<String>> {
        return mHttpService.loginOut(delDeviceToken)
    }
}
