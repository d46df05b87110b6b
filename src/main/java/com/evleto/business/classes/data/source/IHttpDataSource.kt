/*
 * Defines the data-source contract for the class feature, returning the same
 * Observable<HttpResult<…>> types as HttpService, so callers subscribe to and unwrap results the
 * same way whichever implementation they hold. Each method has a same-named endpoint in
 * HttpService, and most repeat its parameters one for one. Where the parameters differ, an
 * implementation must translate between the two forms; those methods are noted at their
 * declarations.
 */
package com.evleto.business.classes.data.source

import com.evleto.business.classes.data.bean.ApplyCorrectVoice
import com.evleto.business.classes.data.bean.BabyCourseReport
import com.evleto.business.classes.data.bean.ClassesBean
import com.evleto.business.classes.data.bean.ClassesCategoryTab
import com.evleto.business.classes.data.bean.ClassesCourseBean
import com.evleto.business.classes.data.bean.CourseCompleteInfo
import com.evleto.business.classes.data.bean.CourseContent
import com.evleto.business.classes.data.bean.CourseDetailBean
import com.evleto.business.classes.data.bean.CourseFilterResponseBean
import com.evleto.business.classes.data.bean.CourseRecordInfo
import com.evleto.business.classes.data.bean.LearningInfo
import com.evleto.business.classes.data.bean.LiveResponseBean
import com.evleto.business.classes.data.bean.ParentClassBean
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.business.classes.data.bean.PbListBean
import com.evleto.business.classes.data.bean.PbTagBean
import com.evleto.business.classes.data.bean.PbVoiceResponseBean
import com.evleto.business.classes.data.bean.ResourceDetailInfo
import com.evleto.business.classes.data.bean.ReviewSentencesResponseBean
import com.evleto.business.classes.data.bean.RfgPosterResponseBean
import com.evleto.business.classes.data.bean.SignBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.data.bean.TodayInfo
import com.evleto.business.classes.data.bean.WarmUpBean
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

interface IHttpDataSource {
    fun getClasses(): Observable<HttpResult<ClassesBean>>

    fun getCourseFilterList(classId: String): Observable<HttpResult<CourseFilterResponseBean>>

    fun getCourseCategoryList(classId: String): Observable<HttpResult<ClassesCategoryTab>>

    fun getCourseListByCategory(classId: Int, beginNumber: Int, endNumber: Int, type: String?): Observable<HttpResult<ClassesCourseBean>>

    fun getReviewSentences(classId: String, courseId: String): Observable<HttpResult<ReviewSentencesResponseBean>>

    fun getRfgBottomPoster(imageType: String, type: String): Observable<HttpResult<RfgPosterResponseBean>>

    fun getRfgPoster(imageType: String): Observable<HttpResult<RfgPosterResponseBean>>

    fun getLiveInfo(type: String, classId: String, courseId: String?): Observable<HttpResult<LiveResponseBean>>

    fun getTodayInfo(needCredit: Boolean): Observable<HttpResult<TodayInfo>>

    /**
     * Mirrors HttpService.getChildrenSongCourseDetail, where courseId becomes a path segment and a
     * null flag means that query parameter is left off.
     */
    fun getChildrenSongCourseDetail(
            courseId: Int,
            classId: Int?,
            includeRecord: Boolean?,
            includeTeacher: Boolean?,
            includeTodayCoinCount: Boolean?,
            includeOtherRecord: Boolean?
    ): Observable<HttpResult<CourseDetailBean>>

    /**
     * Same inputs as the method above; the HttpService counterpart sends courseId as a query value
     * instead of a path segment.
     */
    fun getFourthChildrenSongCourseDetail(
            courseId: Int,
            classId: Int?,
            includeRecord: Boolean?,
            includeTeacher: Boolean?,
            includeTodayCoinCount: Boolean?,
            includeOtherRecord: Boolean?
    ): Observable<HttpResult<CourseDetailBean>>

    fun getCourseContent(courseId: String, classId: String): Observable<HttpResult<CourseContent>>

    fun getPronunciationCourseContent(courseId: String, classId: String): Observable<HttpResult<CourseContent>>

    fun getSpeakStationInfo(courseId: String, classId: String): Observable<HttpResult<CourseContent>>

    /**
     * Eight parameters in the same order as HttpService.getCourseDetail; courseId is the only
     * required one.
     */
    fun getCourseDetail(
            courseId: Int,
            classId: Int?,
            includeRecord: Boolean?,
            includeSign: Boolean?,
            includeOtherRecord: Boolean?,
            includeStat: Boolean?,
            includeStudyResource: Boolean?,
            includeTeacher: Boolean?): Observable<HttpResult<CourseDetailBean>>


    fun getGiftCourses(pagination: String): Observable<HttpResult<ClassInfoBean>>

    /**
     * Every parameter is nullable, matching HttpService.getClassInfo, where each null is dropped
     * from the query.
     */
    fun getClassInfo(
            pagination: String?,
            classId: String?,
            updateEnterTime: Boolean?,
            fromUserId: Int?,
            includeQuestion: Boolean?,
            dataFormat: String?
    ): Observable<HttpResult<ClassInfoBean>>

    fun getParentClass(type: String): Observable<HttpResult<ParentClassBean>>

    fun getWarmUpClass(type: String): Observable<HttpResult<WarmUpBean>>

    fun createStudyRecord(courseId: Int, classId: Int, startAt: String): Observable<HttpResult<CourseRecordInfo>>

    fun startBabyCourse(courseId: Int,
                        classId: Int): Observable<HttpResult<Boolean>>

    /**
     * Differs from HttpService.saveCourseProgress, which takes a SaveProgressParam body. Here
     * classId, type and isAddCoin arrive separately and must be assembled into that body.
     */
    fun saveCourseProgress(courseId: Int, classId: Int, type: String, isAddCoin: Boolean): Observable<HttpResult<CourseCompleteInfo>>

    /**
     * There is no type argument here, although HttpService.getBabyCourseReport requires a type
     * query value.
     */
    fun getBabyCourseReport(courseId: Int, classId: Int): Observable<HttpResult<BabyCourseReport>>

    /**
     * There is no tmp argument, although HttpService.sign also declares a tmp form field.
     */
    fun sign(classId: Int, courseId: Int): Observable<HttpResult<SignBean>>

    fun getSignImage(classId: Int, courseId: Int, recordId: Int): Observable<HttpResult<SignImageBean>>

    fun addRedFlowerWhenLive(classId: String, courseId: String): Observable<HttpResult<String>>

    fun addCoins(type: String, count: Int): Observable<HttpResult<CourseCompleteInfo>>

    /**
     * A null teacherId corresponds to omitting the teacherId form field in
     * HttpService.signCourseRecord.
     */
    fun signCourseRecord(userId: String, classId: String, courseId: String, teacherId: String?): Observable<HttpResult<String>>

    fun isShowRatingPopup(classId: String, courseId: String): Observable<HttpResult<Boolean>>

    fun getMonthExamQrCode(): Observable<HttpResult<String>>


    /**
     * Takes an extra resourceId that HttpService.collectPb has no field for; that method sends
     * only slideId, action and type.
     */
    fun collectPb(slideId: String, resourceId: String, action: String, type: String): Observable<HttpResult<String>>

    /**
     * Takes page and pageSize as separate integers, with classId first. HttpService.getClassSongs
     * instead takes one pagination string before classId.
     */
    fun getClassSongs(classId: String, page: Int, pageSize: Int): Observable<HttpResult<ResourceDetailInfo>>

    fun findRecord(slideId: String): Observable<HttpResult<PbVoiceResponseBean>>

    fun getPbTags(): Observable<HttpResult<PbTagBean>>

    /**
     * Like getClassSongs, this uses page and pageSize where HttpService.getPbCollection expects a
     * single pagination string.
     */
    fun getPbCollection(classId: String, page: Int, pageSize: Int, isNeedVoiceRecord: Boolean): Observable<HttpResult<PbListBean>>

    fun applyCorrectVoice(recordId: Int): Observable<HttpResult<ApplyCorrectVoice>>

    fun getPbDetail(id: String): Observable<HttpResult<PbDetailBean>>

    /**
     * courseRecordId becomes the path segment of the matching HttpService request.
     */
    fun getLearningInfo(courseRecordId: Int): Observable<HttpResult<LearningInfo>>

}
