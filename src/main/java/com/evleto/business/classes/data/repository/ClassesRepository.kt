/*
 * Gathers the class, course, picture-book and live-lesson network calls behind one lazily created
 * singleton that implements IHttpDataSource. Each method forwards to a matching call on an
 * HttpService proxy built once from the shared RetrofitClient. It returns that Observable of
 * HttpResult untouched, leaving error handling, threading and subscription to callers. Most
 * methods pass their arguments straight through. A few reshape them first: they serialize page and
 * pageSize through PaginationParameter.toJsonString, pack fields into a SaveProgressParam or a
 * request-body map, fix a constant argument, or add the account token. No state is kept apart from
 * the service proxy.
 */
package com.evleto.business.classes.data.repository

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
import com.evleto.business.classes.data.bean.SaveProgressParam
import com.evleto.business.classes.data.bean.SignBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.data.bean.TodayInfo
import com.evleto.business.classes.data.bean.WarmUpBean
import com.evleto.business.classes.data.source.HttpService
import com.evleto.business.classes.data.source.IHttpDataSource
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.net.bean.PaginationParameter
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

/**
 * Methods marked override fulfil IHttpDataSource. Those without it, such as uploadCourseRecord,
 * getPbList, uploadPbRecord and saveCurrentRecord, exist only on this class, so code holding the
 * interface type cannot reach them.
 */
class ClassesRepository private constructor() : BaseRepository(), IHttpDataSource {

    /**
     * getInstance and the instance property, whose Java getter is named instance(), return the
     * same holder object, so every caller shares one repository and one service proxy.
     */
    companion object {
        @JvmStatic fun getInstance() = instance
        @get:JvmName("instance") val instance: ClassesRepository
            get() = SingletonHolder.holder
    }

    /**
     * Kotlin initializes this object on first access, so the repository is built lazily and only
     * once, even if several threads ask at the same time.
     */
    private object SingletonHolder {
        val holder = ClassesRepository()
    }

    /**
     * Created when the singleton is constructed, so RetrofitClient.instance must already be usable
     * by the first getInstance call; every request in this class goes through this one proxy.
     */
    private val mHttpService = RetrofitClient.instance.create(HttpService::class.java)

    /**
     * Page and pageSize become a PaginationParameter with maxLimit set, serialized by
     * toJsonString. The service takes that string first and classId second, the reverse of this
     * method's order. For page 2 and pageSize 20 the call carries PaginationParameter(2, 20,
     * maxLimit = true).toJsonString() followed by classId.
     */
    override fun getClassSongs(
        classId: String,
        page: Int,
        pageSize: Int
    ): Observable<HttpResult<ResourceDetailInfo>> = mHttpService.getClassSongs(
        PaginationParameter(page, pageSize, maxLimit = true).toJsonString(),
        classId
    )


    /**
     * getCourseContent, getPronunciationCourseContent and getSpeakStationInfo take the same
     * courseId and classId and return the same CourseContent type; only the service call chosen
     * differs.
     */
    override fun getCourseContent(
        courseId: String,
        classId: String
    ): Observable<HttpResult<CourseContent>> {
        return mHttpService.getCourseContent(courseId, classId)
    }

    override fun getPronunciationCourseContent(
        courseId: String,
        classId: String
    ): Observable<HttpResult<CourseContent>> {
        return mHttpService.getPronunciationCourseContent(courseId, classId)
    }


    override fun getSpeakStationInfo(
        courseId: String,
        classId: String
    ): Observable<HttpResult<CourseContent>> {
        return mHttpService.getSpeakStationInfo(courseId, classId)
    }


    override fun getCourseCategoryList(classId: String): Observable<HttpResult<ClassesCategoryTab>> {
        return mHttpService.getCourseCategoryList(classId)
    }

    /**
     * The range bounds and the nullable type are forwarded unchanged; nothing here checks that
     * beginNumber is below endNumber.
     */
    override fun getCourseListByCategory(
        classId: Int,
        beginNumber: Int,
        endNumber: Int,
        type: String?
    ): Observable<HttpResult<ClassesCourseBean>> {
        return mHttpService.getCourseListByCategory(classId, beginNumber, endNumber, type)
    }

    /**
     * Every include flag is a nullable Boolean passed through as is, so a null stays null and no
     * defaults are applied in this repository; callers choose which detail sections to request.
     */
    override fun getCourseDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeSign: Boolean?,
        includeOtherRecord: Boolean?,
        includeStat: Boolean?,
        includeStudyResource: Boolean?,
        includeTeacher: Boolean?
    ): Observable<HttpResult<CourseDetailBean>> {
        return mHttpService.getCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeSign,
            includeOtherRecord,
            includeStat,
            includeStudyResource,
            includeTeacher
        )
    }

    /**
     * Same parameters as getFourthChildrenSongCourseDetail below; the two differ only in which
     * HttpService method they call, so a signature change to one should be checked against the
     * other.
     */
    override fun getChildrenSongCourseDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeTeacher: Boolean?,
        includeTodayCoinCount: Boolean?,
        includeOtherRecord: Boolean?
    ): Observable<HttpResult<CourseDetailBean>> {
        return mHttpService.getChildrenSongCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeTeacher,
            includeTodayCoinCount,
            includeOtherRecord
        )
    }

    override fun getFourthChildrenSongCourseDetail(
        courseId: Int,
        classId: Int?,
        includeRecord: Boolean?,
        includeTeacher: Boolean?,
        includeTodayCoinCount: Boolean?,
        includeOtherRecord: Boolean?
    ): Observable<HttpResult<CourseDetailBean>> {
        return mHttpService.getFourthChildrenSongCourseDetail(
            courseId,
            classId,
            includeRecord,
            includeTeacher,
            includeTodayCoinCount,
            includeOtherRecord
        )
    }

    override fun getClasses(): Observable<HttpResult<ClassesBean>> {
        return mHttpService.getClasses()
    }

    /**
     * Every argument, including the caller-built pagination string, is nullable and forwarded
     * untouched; unlike getClassSongs, this method does not build the PaginationParameter itself.
     */
    override fun getClassInfo(
        pagination: String?,
        classId: String?,
        updateEnterTime: Boolean?,
        fromUserId: Int?,
        includeQuestion: Boolean?,
        dataFormat: String?
    ): Observable<HttpResult<ClassInfoBean>> {
        return mHttpService.getClassInfo(
            pagination,
            classId,
            updateEnterTime,
            fromUserId,
            includeQuestion,
            dataFormat
        )
    }

    override fun applyCorrectVoice(recordId: Int): Observable<HttpResult<ApplyCorrectVoice>> {
        return mHttpService.applyCorrectVoice(recordId)
    }

    override fun sign(classId: Int, courseId: Int): Observable<HttpResult<SignBean>> {
        return mHttpService.sign(classId, courseId)
    }

    /**
     * The third argument is fixed to "BABY_COURSE", so callers cannot request another report type
     * through this method.
     */
    override fun getBabyCourseReport(
        courseId: Int,
        classId: Int
    ): Observable<HttpResult<BabyCourseReport>> {
        return mHttpService.getBabyCourseReport(courseId, classId,"BABY_COURSE")
    }

    /**
     * classId, type and isAddCoin are packed into a SaveProgressParam while courseId travels as
     * its own argument; for example saveCourseProgress(12, 3, type, true) sends courseId 12 with
     * SaveProgressParam(3, type, true).
     */
    override fun saveCourseProgress(
        courseId: Int,
        classId: Int,
        type: String,
        isAddCoin: Boolean
    ): Observable<HttpResult<CourseCompleteInfo>> {
        val saveProgressParam = SaveProgressParam(classId, type, isAddCoin)
        return mHttpService.saveCourseProgress(courseId, saveProgressParam)
    }

    override fun addCoins(type: String, count: Int): Observable<HttpResult<CourseCompleteInfo>> {
        return mHttpService.addCoins(type, count)
    }

    override fun createStudyRecord(
        courseId: Int,
        classId: Int,
        startAt: String
    ): Observable<HttpResult<CourseRecordInfo>> {
        return mHttpService.createStudyRecord(courseId, classId, startAt)
    }

    /**
     * The caller does not supply the token. It is read from AccountManager on each call, so the
     * request carries whichever token the account holds at that moment.
     */
    fun uploadCourseRecord(
        courseId: Int,
        courseType: String,
        courseSlideId: Int,
        courseSlideType: String,
        learnDuration: Int
    ): Observable<HttpResult<String>> {
        return mHttpService.uploadCourseRecord(
            AccountManager.getInstance().token,
            courseId,
            courseType,
            courseSlideId,
            courseSlideType,
            learnDuration
        )
    }

    override fun startBabyCourse(
        courseId: Int,
        classId: Int
    ): Observable<HttpResult<Boolean>> {
        return mHttpService.startBabyCourse(courseId, classId)
    }

    override fun getSignImage(
        classId: Int,
        courseId: Int,
        recordId: Int
    ): Observable<HttpResult<SignImageBean>> {
        return mHttpService.getSignImage(classId, courseId, recordId)
    }

    override fun getTodayInfo(needCredit: Boolean): Observable<HttpResult<TodayInfo>> {
        return mHttpService.getTodayInfo(needCredit)
    }

    /**
     * Unlike most methods here, the ids are Strings and teacherId may be null; they are forwarded
     * without conversion.
     */
    override fun signCourseRecord(
        userId: String,
        classId: String,
        courseId: String,
        teacherId: String?
    ): Observable<HttpResult<String>> {
        return mHttpService.signCourseRecord(userId, classId, courseId, teacherId)
    }

    override fun getLearningInfo(
        courseRecordId: Int
    ): Observable<HttpResult<LearningInfo>> {
        return mHttpService.getLearningInfo(courseRecordId)
    }

    override fun getMonthExamQrCode(): Observable<HttpResult<String>> {
        return mHttpService.getMonthExamQrCode()
    }

    override fun getPbTags(): Observable<HttpResult<PbTagBean>> {
        return mHttpService.getPbTags()
    }

    /**
     * includeRecent defaults to false, so callers passing only four arguments send false.
     * Pagination is built the same way as in getClassSongs.
     */
    fun getPbList(
        tag: String,
        page: Int,
        pageSize: Int,
        isNeedVoiceRecord: Boolean,
        includeRecent: Boolean = false
    ): Observable<HttpResult<PbListBean>> {
        return mHttpService.getPbList(
            tag,
            PaginationParameter(page, pageSize, maxLimit = true).toJsonString(),
            isNeedVoiceRecord, includeRecent
        )
    }

    /**
     * Builds the body from a map rather than a bean; startTime is sent under recordStartedAt and
     * sentenceCount under count. With only slideId = 7 given, the map holds recordStartedAt 0,
     * count 0, starCount 0, starAvgCount 0, slideId 7, isFinishPlay false and isFinishVoice false.
     */
    fun uploadPbRecord(
        slideId: Int,
        startTime: Long = 0L,
        sentenceCount: Int = 0,
        starCount: Int = 0,
        starAvgCount: Int = 0,
        isFinishPlay: Boolean = false,
        isFinishVoice: Boolean = false
    ): Observable<HttpResult<String>> {
        // Every key is written even when its value is the default, so all seven fields are sent on
        // each call.
        val map = HashMap<String, Any?>()
        map["recordStartedAt"] = startTime
        map["count"] = sentenceCount
        map["starCount"] = starCount
        map["starAvgCount"] = starAvgCount
        map["slideId"] = slideId
        map["isFinishPlay"] = isFinishPlay
        map["isFinishVoice"] = isFinishVoice
        return mHttpService.uploadPbRecord(RetrofitClient.createRequestBody(map))
    }

    override fun getPbDetail(id: String): Observable<HttpResult<PbDetailBean>> {
        return mHttpService.getPbDetail(id)
    }

    override fun collectPb(
        slideId: String,
        resourceId: String,
        action: String,
        type: String
    ): Observable<HttpResult<String>> {
        return mHttpService.collectPb(slideId, action, type)
    }

    /**
     * Pagination is serialized as in getClassSongs, but here classId comes before it in the
     * service call.
     */
    override fun getPbCollection(
        classId: String,
        page: Int,
        pageSize: Int,
        isNeedVoiceRecord: Boolean
    ): Observable<HttpResult<PbListBean>> {
        return mHttpService.getPbCollection(
            classId,
            PaginationParameter(page, pageSize, maxLimit = true).toJsonString(),
            isNeedVoiceRecord
        )
    }

    fun getResourceCourse(classId: String, isAccessible: Boolean): Observable<HttpResult<ResourceCourseDetailInfo>> {
        return mHttpService.getResourceCourse(classId, isAccessible)
    }

    fun getClassRadios(classId:String): Observable<HttpResult<ClassRadioInfo>> {
        return mHttpService.getClassRadios(classId)
    }

    override fun getRfgPoster(imageType: String): Observable<HttpResult<RfgPosterResponseBean>> {
        return mHttpService.getRfgPoster(imageType)
    }

    override fun getRfgBottomPoster(
        imageType: String,
        type: String
    ): Observable<HttpResult<RfgPosterResponseBean>> {
        return mHttpService.getRfgBottomPoster(imageType, type)
    }

    override fun getWarmUpClass(type: String): Observable<HttpResult<WarmUpBean>> {
        return mHttpService.getWarmUpClass(type)
    }

    override fun getParentClass(type: String): Observable<HttpResult<ParentClassBean>> {
        return mHttpService.getParentClass(type)
    }

    /**
     * Takes an already formatted pagination string, which the caller must produce, for instance
     * with PaginationParameter.toJsonString as the paged methods above do.
     */
    override fun getGiftCourses(pagination: String): Observable<HttpResult<ClassInfoBean>> {
        return mHttpService.getGiftCourses(pagination)
    }

    override fun getCourseFilterList(classId: String): Observable<HttpResult<CourseFilterResponseBean>> {
        return mHttpService.getCourseFilterList(classId)
    }

    override fun getReviewSentences(
        classId: String,
        courseId: String
    ): Observable<HttpResult<ReviewSentencesResponseBean>> {
        return mHttpService.getReviewSentences(classId, courseId)
    }

    override fun findRecord(slideId: String): Observable<HttpResult<PbVoiceResponseBean>> {
        return mHttpService.findRecord(slideId)
    }

    override fun isShowRatingPopup(classId: String,courseId:String): Observable<HttpResult<Boolean>> {
        return mHttpService.isShowRatingPopup(classId,courseId)
    }

    fun getCourseWordList(classId: String, isByWeek: Boolean): Observable<HttpResult<WordInfo>> {
        return mHttpService.getCourseWordList(classId, isByWeek)
    }

    /**
     * courseId is nullable and forwarded as is, so a lookup can be made with only type and
     * classId.
     */
    override fun getLiveInfo(
        type: String,
        classId: String,
        courseId: String?
    ): Observable<HttpResult<LiveResponseBean>> {
        return mHttpService.getLiveInfo(type, classId, courseId)
    }

    override fun addRedFlowerWhenLive(
        classId: String,
        courseId: String
    ): Observable<HttpResult<String>> {
        return mHttpService.addRedFlowerWhenLive(classId, courseId)
    }

    fun saveCurrentRecord(
        type: String,
        resourceId: Int,
        slideId: Int
    ): Observable<HttpResult<String>> {
        return mHttpService.saveCurrentRecord(type, resourceId, slideId)
    }

}
