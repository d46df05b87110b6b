/*
 * Loads the collections of one type page by page from MineRepository and flattens each response
 * into the plain item list the paging base class works with. The initial and following loads both
 * call fetchData with page and pageSize unchanged, and the backward load returns null. The request
 * is composed with Transformer.autoCancelSchedulers(cancel), linking it to the ICancel passed in
 * at construction.
 */
package com.evleto.business.mine.data.source.datasource

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CollectionBean
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.ICancel
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

/**
 * CollectionsDataSource.
 *
 * @desc 收藏数据源
 */
class CollectionsDataSource(private var type: String, private val cancel: ICancel) :
    BasePageKeyedDataSource2<CollectionBean.SlidesInfoBean.RowsBean>() {

    private fun fetchData(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CollectionBean.SlidesInfoBean.RowsBean>>> {
        return MineRepository.instance
            .fetchCollectionList(type, page, pageSize)
            .compose(Transformer.autoCancelSchedulers(cancel))
            .map {
                // A new HttpResult keeps the response's message and code but carries the rows
                // taken from slidesInfo; the cast requires data to be a CollectionBean.
                val result = HttpResult<MutableList<CollectionBean.SlidesInfoBean.RowsBean>>()
                val list = mutableListOf<CollectionBean.SlidesInfoBean.RowsBean>()
                result.message = it.message
                result.code = it.code
                result.data = list
                val slidesInfo = (it.data as CollectionBean).slidesInfo
                // A missing slidesInfo or rows list leaves the page empty instead of failing.
                slidesInfo?.rows?.forEach { rows -> list.add(rows) }
                return@map result
            }
    }

    override fun getAfterResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CollectionBean.SlidesInfoBean.RowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getInitResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CollectionBean.SlidesInfoBean.RowsBean>>>? {
        return fetchData(page, pageSize)
    }

    override fun getBeforeResponse(
        page: Int, pageSize: Int
    ): Observable<HttpResult<MutableList<CollectionBean.SlidesInfoBean.RowsBean>>>? {
        return null
    }

}
