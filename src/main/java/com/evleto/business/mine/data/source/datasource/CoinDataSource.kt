/*
 * Supplies pages of coin history records, fetching each page from MineRepository by page number
 * alone and composing the call through Transformer.switchSchedulers(); the response already has
 * the list shape, so no mapping is applied.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CoinHistoryBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

/**
 * CoinDataSource.
 *
 * @desc 绿钻记录数据源
 */
class CoinDataSource : BasePageKeyedDataSource2<CoinHistoryBean>() {

    /**
     * Only the page number is sent; the pageSize handed to the overrides below is dropped.
     */
    private fun fetchData(page: Int): Observable<HttpResult<MutableList<CoinHistoryBean>>> {
        return MineRepository.instance
            .fetchCoinRecords(page)
            .compose(Transformer.switchSchedulers())
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CoinHistoryBean>>>? {
        return fetchData(page)
    }

    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CoinHistoryBean>>>? {
        // The first load always asks for page 1, whatever page it is given, e.g. a page of 3 still
        // fetches page 1.
        return fetchData(1)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CoinHistoryBean>>>? {
        return null
    }

}
