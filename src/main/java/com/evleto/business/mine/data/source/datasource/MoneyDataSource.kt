/*
 * Supplies pages of money history records, fetched from MineRepository by page number and composed
 * through Transformer.switchSchedulers(); the records arrive in the list shape the paging base
 * class takes, so nothing is mapped.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.MoneyHistoryBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

/**
 * MoneyDataSource.
 *
 * @desc 零钱记录数据源
 */
class MoneyDataSource : BasePageKeyedDataSource2<MoneyHistoryBean>() {

    private fun fetchData(page: Int): Observable<HttpResult<MutableList<MoneyHistoryBean>>> {
        return MineRepository.instance.fetchMoneyRecords(page).compose(Transformer.switchSchedulers())
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MoneyHistoryBean>>>? {
        return fetchData(page)
    }

    /**
     * The first load always requests page 1 and ignores both arguments; later pages use the page
     * passed in, and pageSize is never sent.
     */
    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MoneyHistoryBean>>>? {
        return fetchData(1)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MoneyHistoryBean>>>? {
        return null
    }

}
