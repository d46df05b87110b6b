/*
 * Supplies pages of list rows to a page-keyed paging source by calling the classes repository with
 * the constructor's tag and voice-record flag, switching schedulers, and unwrapping each
 * response's PbListBean into an HttpResult that carries only its rows. The initial load requests
 * page 1, later loads request the page they are given, and backward loading is turned off by
 * returning null.
 */
package com.evleto.business.classes.data.source.datasource

import com.evleto.business.classes.data.bean.PbListBean
import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer
import io.reactivex.Observable

class ClassPbListSource(
    private val tag: String,
    private val isNeedVoiceRecord: Boolean
) : BasePageKeyedDataSource2<PbListDataBean>() {

    private fun fetchData(page: Int, pageSize: Int): Observable<HttpResult<List<PbListDataBean>>> = ClassesRepository.getInstance()
        .getPbList(tag, page, pageSize, isNeedVoiceRecord)
        .compose(Transformer.switchSchedulers())
        .map {
            // The cast fails if data is null or is not a PbListBean; code and message are copied
            // across unchanged.
            val entity = it.data as PbListBean
            HttpResult<List<PbListDataBean>>().also { httpReulst ->
                httpReulst.code = it.code
                httpReulst.message = it.message
                httpReulst.data = entity.rows
            }
        }

    override fun getAfterResponse(
        page: Int,
        pageSize: Int
    ): Observable<HttpResult<List<PbListDataBean>>> = fetchData(page, pageSize)

    override fun getBeforeResponse(
        page: Int,
        pageSize: Int
    ): Observable<HttpResult<List<PbListDataBean>>>? = null

    /**
     * The page argument is ignored here, so the first load always asks for page 1.
     */
    override fun getInitResponse(
        page: Int,
        pageSize: Int
    ): Observable<HttpResult<List<PbListDataBean>>> = fetchData(1, pageSize)

}
