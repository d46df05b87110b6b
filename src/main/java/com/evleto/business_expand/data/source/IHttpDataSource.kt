/*
 * Contract for the discovery module's network calls, each returning an RxJava Observable that
 * wraps an HttpResult. Unlike the matching HttpService endpoints, these signatures have no
 * pagination string and no user token parameters.
 */
package com.evleto.business_expand.data.source

import com.evleto.business_expand.data.bean.ExpandInfo
import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.business_expand.data.bean.ResourceCategoryTab
import com.evleto.business_expand.data.bean.ResourceSlideDetailInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

interface IHttpDataSource {

    fun getExpandList(): Observable<HttpResult<ExpandInfo>>

    /**
     * Unlike HttpService.getClassSongs, this takes no pagination string.
     */
    fun getClassSongs(classId: String, accessible: Boolean): Observable<HttpResult<ResourceDetailInfo>>

    fun getStudyResourceTag(type: String): Observable<HttpResult<List<ResourceCategoryTab>>>

    fun getStudyResourceSlideDetail(id: Int, resourceId: Int?): Observable<HttpResult<ResourceSlideDetailInfo>>

    fun saveCurrentRecord(type: String, resourceId: Int, slideId: Int): Observable<HttpResult<String>>

    /**
     * Takes no userToken, though HttpService.saveCurrentProgress requires one.
     */
    fun saveCurrentProgress(type: String, resourceId: Int, slideId: Int): Observable<HttpResult<String>>

    fun getCurrentProgress(type: String, resourceId: String): Observable<HttpResult<ProgressInfo>>

    /**
     * action uses the same values as HttpService.collectSlide: "add" to collect and "remove" to
     * uncollect.
     */
    fun collectSlide(slideId: Int, resourceId: Int, action: String, type: String): Observable<HttpResult<String>>

}
