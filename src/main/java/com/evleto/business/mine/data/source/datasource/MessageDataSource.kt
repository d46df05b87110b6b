/*
 * Supplies pages of message rows for paging. Each of the initial, before and after page requests
 * calls fetchData with the given page and page size. fetchData asks MineRepository for the list
 * using the stored user token and setRead flag, applies the shared scheduler switch, then rebuilds
 * the response so the page data is a plain mutable list of rows.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.MessageBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

/**
 * MessageDataSource.
 *
 * @desc 消息（通知）数据源
 */
class MessageDataSource(private var userToken: String, private var setRead: Boolean) :
    BasePageKeyedDataSource2<MessageBean.MessageRowsBean>() {

    private fun fetchData(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MessageBean.MessageRowsBean>>> {
        return MineRepository.instance.fetchMessageList(userToken, page, pageSize, setRead)
            .compose(Transformer.switchSchedulers())
            .map {
                // A fresh result is built because the response's data holds a MessageBean wrapper,
                // while the paging base expects the rows list itself.
                val result = HttpResult<MutableList<MessageBean.MessageRowsBean>>()
                val list = mutableListOf<MessageBean.MessageRowsBean>()
                result.message = it.message
                result.code = it.code
                result.data = list
                val data = (it.data as MessageBean).rows
                // When rows is null, list stays empty, so data is an empty list rather than null.
                data?.forEach { record -> list.add(record) }
                return@map result
            }
    }


    /**
     * The initial, before and after loads all send the same request, so only the page and page
     * size passed in decide which rows come back.
     */
    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MessageBean.MessageRowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MessageBean.MessageRowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<MessageBean.MessageRowsBean>>>? {
        return fetchData(page, pageSize)
    }
}
