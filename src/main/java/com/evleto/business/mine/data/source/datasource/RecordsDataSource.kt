/*
 * Pages through study records filtered by commentStatus and turns the grouped response into one
 * flat list. The initial and forward loads share fetchData with page and pageSize passed through,
 * and the backward load returns null. Unlike the sibling sources, no Transformer is composed onto
 * the repository call.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.RecordBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import io.reactivex.Observable

/**
 * RecordsDataSource.
 *
 * @desc 学习记录数据源
 */
class RecordsDataSource(var commentStatus: String?) :
    BasePageKeyedDataSource2<RecordBean.RowsBean.ListBean>() {

    private fun fetchData(page: Int, pageSize: Int)
            : Observable<HttpResult<MutableList<RecordBean.RowsBean.ListBean>>> {
        return MineRepository.instance
            .fetchStudyRecords(commentStatus, page, pageSize)
            .map {
                // Message and code are copied into a new HttpResult; rows is iterated without a
                // null check, so the response must carry it.
                val result = HttpResult<MutableList<RecordBean.RowsBean.ListBean>>()
                val list = mutableListOf<RecordBean.RowsBean.ListBean>()
                result.message = it.message
                result.code = it.code
                result.data = list
                val data = (it.data as RecordBean).rows
                // Groups are appended in order, e.g. groups of 3 and 2 items yield 5 entries with
                // indexes 0 and 3 flagged; the flag is set on the response objects themselves and
                // only ever to true here.
                data.forEach { record ->
                    val itemList = record.list
                    // the first item of each group is shown as its title
                    itemList.forEachIndexed { index, listBean ->
                        if (index == 0) listBean.isTitle = true
                        list.add(listBean)
                    }
                }
                return@map result
            }
    }


    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<RecordBean.RowsBean.ListBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<RecordBean.RowsBean.ListBean>>>? {
        return null
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<RecordBean.RowsBean.ListBean>>>? {
        return fetchData(page, pageSize)
    }
}
