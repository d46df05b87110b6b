/*
 * Singleton repository that forwards each expand-module request to a Retrofit HttpService created
 * once from the shared RetrofitClient. It returns the service's Observable without subscribing;
 * the caller subscribes and picks the threads. Most methods pass their arguments straight through.
 * Some adapt them: pagination is sent as a JSON-encoded PaginationParameter, several list calls
 * request one page of 500, nullable tokens become empty strings, and saving progress and
 * collecting a slide read the account token from AccountManager at call time.
 */
package com.evleto.business_expand.data

import com.evleto.business_expand.data.bean.ExpandInfo
import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.business_expand.data.bean.ResourceCategoryTab
import com.evleto.business_expand.data.bean.ResourceInfo
import com.evleto.business_expand.data.bean.ResourceSlideDetailInfo
import com.evleto.business_expand.data.source.HttpService
import com.evleto.business_expand.data.source.IHttpDataSource
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

/**
 * The expand module's data: study resources, radios, songs, words, progress, records and collections
 * (business_expand's [HttpService]).
 */
class ExpandRepository private constructor() : BaseRepository(), IHttpDataSource {

    /**
     * The instance is built by lazy on first access and reused after that. Java callers can reach
     * it statically through getInstance().
     */
    companion object {
        @get:JvmName("instance")
        val instance: ExpandRepository by lazy { ExpandRepository() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Created once per repository, which means once per process, since there is a single instance.
     */
    private val mHttpService = RetrofitClient.getInstance().create(HttpService::class.java)

    override fun getExpandList(): Observable<HttpResult<ExpandInfo>> = mHttpService.getExpandList()

    /**
     * A null token is sent as an empty string. recent defaults to false, and maxLimit is passed
     * into the pagination JSON.
     */
    fun getStudyResource(
        page: Int, pageSize: Int, maxLimit: Boolean, type: String, tagName: String,
        state: Boolean, token: String?, recent: Boolean = false
    ): Observable<HttpResult<ResourceInfo>> = mHttpService.getStudyResource(
        PaginationParameter(page, pageSize, maxLimit = maxLimit).toJsonString(),
        type, tagName, state, token ?: "", recent
    )

    override fun getStudyResourceTag(type: String): Observable<HttpResult<List<ResourceCategoryTab>>> =
        mHttpService.getStudyResourceTag(type)

    fun getRadioStationInfo(
        stationCode: String, includeSlideInfo: Boolean, slideId: String, isOnlyVideo: Boolean = false
    ): Observable<HttpResult<ResourceDetailInfo>> =
        mHttpService.getRadioStationInfo(stationCode, includeSlideInfo, slideId, isOnlyVideo)

    fun getResourceDetail(id: String, isInclude: Boolean, page: String, slideId: String): Observable<HttpResult<ResourceDetailInfo>> =
        mHttpService.getResourceDetail(id, isInclude, page, slideId)

    override fun getStudyResourceSlideDetail(id: Int, resourceId: Int?): Observable<HttpResult<ResourceSlideDetailInfo>> =
        mHttpService.getStudyResourceSlideDetail(id, resourceId)

    /**
     * Requests page 1 with 500 items per page; songs beyond the first 500 are not requested.
     */
    override fun getClassSongs(classId: String, accessible: Boolean): Observable<HttpResult<ResourceDetailInfo>> =
        mHttpService.getClassSongs(PaginationParameter(1, 500).toJsonString(), classId, accessible)

    fun getResourceCourse(classId: String, courseId: Int, isAccessible: Boolean): Observable<HttpResult<ResourceCourseDetailInfo>> =
        mHttpService.getResourceCourse(classId, courseId, isAccessible)

    /**
     * A null dataFormat is sent as "v2". The other nullable arguments are passed through
     * unchanged, and the class data is requested as page 1 of 500.
     */
    fun getClassInfo(
        classId: String, updateEnterTime: Boolean?, fromUserId: Int?, includeQuestion: Boolean?, dataFormat: String?
    ): Observable<HttpResult<ClassInfoBean>> = mHttpService.getClassInfo(
        PaginationParameter(1, 500).toJsonString(), classId, updateEnterTime, fromUserId, includeQuestion, dataFormat ?: "v2"
    )

    fun getCourseWordList(classId: String, isByWeek: Boolean): Observable<HttpResult<WordInfo>> =
        mHttpService.getCourseWordList(classId, isByWeek)

    /** The radios of a class; [isOnlyVideo] keeps only those with a video. */
    fun getClassRadios(classId: String, isOnlyVideo: Boolean = false): Observable<HttpResult<ClassRadioInfo>> =
        mHttpService.getClassRadios(classId, true, isOnlyVideo)

    /** The user's collected slides of a type (all of them, one page of up to 500). */
    fun getCollectionList(type: String, isOnlyVideo: Boolean = false): Observable<HttpResult<ResourceDetailInfo>> =
        mHttpService.getCollectionList(type, PaginationParameter(1, 500).toJsonString(), isOnlyVideo)

    override fun getCurrentProgress(type: String, resourceId: String): Observable<HttpResult<ProgressInfo>> =
        mHttpService.getCurrentProgress(type, resourceId)

    /**
     * The token is read when this is called; if there is none, an empty string is sent.
     * saveCurrentRecord, below, sends no token.
     */
    override fun saveCurrentProgress(type: String, resourceId: Int, slideId: Int): Observable<HttpResult<String>> =
        mHttpService.saveCurrentProgress(type, AccountManager.getInstance().token ?: "", resourceId, slideId)

    override fun saveCurrentRecord(type: String, resourceId: Int, slideId: Int): Observable<HttpResult<String>> =
        mHttpService.saveCurrentRecord(type, resourceId, slideId)

    /**
     * Like saveCurrentProgress, the current account token is read at call time, with an empty
     * string when absent.
     */
    override fun collectSlide(slideId: Int, resourceId: Int, action: String, type: String): Observable<HttpResult<String>> =
        mHttpService.collectSlide(AccountManager.getInstance().token ?: "", slideId, resourceId, action, type)
}
