/*
 * Pages through the coupons with one status for the given user token, fetching each page from
 * MineRepository with the requested page and pageSize. fetchData composes the call through
 * Transformer.switchSchedulers() and then unwraps the CouponBean wrapper into a flat list. The
 * initial and following loads both return it, and no request is made for earlier pages.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CouponBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

/**
 * CouponDataSource.
 *
 * @desc 优惠卷数据源
 */
class CouponDataSource(private var userToken: String, private var status: String) :
    BasePageKeyedDataSource2<CouponBean.CouponRowsBean>() {

    private fun fetchData(page: Int, pageSize: Int): Observable<HttpResult<MutableList<CouponBean.CouponRowsBean>>> {
        return MineRepository.instance.fetchCouponList(userToken, status, page, pageSize)
            .compose(Transformer.switchSchedulers())
            .map {
                // Only message and code are copied from the response; data is replaced by the list
                // filled below, and the cast requires data to be a CouponBean.
                val result = HttpResult<MutableList<CouponBean.CouponRowsBean>>()
                val list = mutableListOf<CouponBean.CouponRowsBean>()
                result.message = it.message
                result.code = it.code
                result.data = list
                val data = (it.data as CouponBean).rows
                // Null rows give an empty page rather than an error.
                data?.forEach { couponRowsBean -> list.add(couponRowsBean) }
                return@map result
            }
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CouponBean.CouponRowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CouponBean.CouponRowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CouponBean.CouponRowsBean>>>? {
        return null
    }
}
