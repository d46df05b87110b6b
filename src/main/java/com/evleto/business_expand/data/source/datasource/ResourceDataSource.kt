/*
 * Builds a page-keyed list of study resources from ExpandRepository, filtered by the constructor's
 * type, tag name and state flag. Each request returns an HttpResult whose data is a ResourceInfo,
 * and fetchData reshapes it into a list-typed HttpResult for the base class. Loading only moves
 * forward: the initial load and later pages use the same request, and earlier pages are never
 * fetched.
 */
package com.evleto.business_expand.data.source.datasource

import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.ResourceInfo
import com.evleto.business_expand.data.bean.StudyResource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer

import io.reactivex.Observable

class ResourceDataSource(
    private val type: String,
    private val tagName: String,
    private val state: Boolean = false
) : BasePageKeyedDataSource2<StudyResource>() {
    /**
     * The third argument is always false and the token is read fresh on each call, so a token
     * change applies from the next page on.
     */
    private fun fetchData(page: Int, pageSize: Int) =
        ExpandRepository.getInstance().getStudyResource(
            page,
            pageSize,
            false,
            type,
            tagName,
            state,
            AccountManager.getInstance().token
        ).compose(Transformer.switchSchedulers())
            .map {
                val result = HttpResult<List<StudyResource>>()
                // If data is null or not a ResourceInfo, the cast throws inside map and the stream
                // ends with an error instead of an empty page.
                val list = (it.data as ResourceInfo).rows
                result.code = it.code
                result.message = it.message
                result.data = list
                result
            }

    override fun getInitResponse(page: Int, pageSize: Int): Observable<HttpResult<List<StudyResource>>>? {
        // The page argument is ignored here, so an initial load always starts at page 1.
        return fetchData(1, pageSize)
    }

    override fun getAfterResponse(page: Int, pageSize: Int): Observable<HttpResult<List<StudyResource>>>? {
        return fetchData(page, pageSize)
    }

    override fun getBeforeResponse(page: Int, pageSize: Int): Observable<HttpResult<List<StudyResource>>>? {
        // No request is built for pages before the first.
        return null
    }

}
