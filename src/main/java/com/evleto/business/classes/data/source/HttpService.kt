/*
 * Declares the Retrofit endpoints behind the class feature: class and course listings, course
 * detail and content, study records, sign-in, coins, posters, live info and picture-book
 * resources. Retrofit builds the implementation from the annotations and resolves each relative
 * path against its base URL. Each call returns an Observable that sends the request once
 * subscribed and emits the parsed HttpResult. GET methods carry their inputs as query or path
 * values, while POST methods send either form fields or a converted request body.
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
import com.evleto.business.classes.data.bean.SaveProgressParam
import com.evleto.business.classes.data.bean.SignBean
import com.evleto.business.classes.data.bean.SignImageBean
import com.evleto.business.classes.data.bean.TodayInfo
import com.evleto.business.classes.data.bean.WarmUpBean
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * All paths are relative and begin with an API version segment (v1, v2, v3 or v5), so the same
 * resource family can sit under different versions, as the course-detail methods below do.
 */
interface HttpService {

    @GET("v1/user/class/list")
    fun getClasses(): Observable<HttpResult<ClassesBean>>

    @GET("v2/class/course/category")
    fun getCourseFilterList(@Query("classId") classId: String): Observable<HttpResult<CourseFilterResponseBean>>

    @GET("v1/class/course/weekCount")
    fun getCourseCategoryList(@Query("classId") classId: String): Observable<HttpResult<ClassesCategoryTab>>

    /**
     * category may be null; Retrofit then drops that query parameter instead of sending an empty
     * value, so the request carries only classId, beginNumber and endNumber.
     */
    @GET("v1/class/courses/byWeekNumber")
    fun getCourseListByCategory(@Query("classId") classId: Int,
                                @Query("beginNumber") beginNumber: Int,
                                @Query("endNumber") endNumber: Int,
                                @Query("category") type: String?): Observable<HttpResult<ClassesCourseBean>>

    @GET("v1/course/review/sentences")
    fun getReviewSentences(@Query("classId") classId: String, @Query("courseId") courseId: String): Observable<HttpResult<ReviewSentencesResponseBean>>

    @GET("v1/recomment/qrcode/bgImages")
    fun getRfgBottomPoster(@Query("imageType") imageType: String, @Query("type") type: String): Observable<HttpResult<RfgPosterResponseBean>>


    @GET("v1/recomment/qrcode")
    fun getRfgPoster(@Query("imageType") imageType: String): Observable<HttpResult<RfgPosterResponseBean>>

    /**
     * A null courseId is left out of the query string, so the request then identifies the live
     * session by type and classId alone.
     */
    @GET("v1/class/live/find")
    fun getLiveInfo(@Query("type") type: String, @Query("classId") classId: String, @Query("courseId") courseId: String?): Observable<HttpResult<LiveResponseBean>>

    /**
     * The Kotlin name needCredit differs from the wire name includeUserCredit, which is the name
     * the server sees as true or false.
     */
    @GET("v1/user/day/data")
    fun getTodayInfo(@Query("includeUserCredit") needCredit: Boolean): Observable<HttpResult<TodayInfo>>

    /**
     * Takes the same flags and returns the same CourseDetailBean as getChildrenSongCourseDetail,
     * but sends courseId as a query value on v1/course/info instead of a path segment. Any flag
     * passed as null is omitted from the URL.
     */
    @GET("v1/course/info")
    fun getFourthChildrenSongCourseDetail(@Query("courseId") courseId: Int,
                                          @Query("classId") classId: Int?,
                                          @Query("includeRecord") includeRecord: Boolean?,
                                          @Query("includeTeacher") includeTeacher: Boolean?,
                                          @Query("includeTodayCoinCount") includeTodayCoinCount: Boolean?,
                                          @Query("includeOtherRecord") includeOtherRecord: Boolean?): Observable<HttpResult<CourseDetailBean>>

    /**
     * courseId is substituted into the {courseId} segment; Retrofit rejects null path values, and
     * the non-null Int type already rules that out.
     */
    @GET("v1/course/{courseId}/childrenSong")
    fun getChildrenSongCourseDetail(@Path("courseId") courseId: Int,
                                    @Query("classId") classId: Int?,
                                    @Query("includeRecord") includeRecord: Boolean?,
                                    @Query("includeTeacher") includeTeacher: Boolean?,
                                    @Query("includeTodayCoinCount") includeTodayCoinCount: Boolean?,
                                    @Query("includeOtherRecord") includeOtherRecord: Boolean?): Observable<HttpResult<CourseDetailBean>>

    /**
     * getCourseContent, getPronunciationCourseContent and getSpeakStationInfo share the same two
     * inputs and response type. They differ only in API version and in the path segment after the
     * course id.
     */
    @GET("v2/course/{courseId}/childrenSong/content")
    fun getCourseContent(@Path("courseId") courseId: String, @Query("classId") classId: String): Observable<HttpResult<CourseContent>>

    @GET("v1/course/{courseId}/expandClass/content")
    fun getPronunciationCourseContent(@Path("courseId") courseId: String, @Query("classId") classId: String): Observable<HttpResult<CourseContent>>

    @GET("v1/course/{courseId}/childrenSong/speakingStation")
    fun getSpeakStationInfo(@Path("courseId") courseId: String, @Query("classId") classId: String): Observable<HttpResult<CourseContent>>

    /**
     * Each nullable include flag that is null is omitted. For example, courseId 12 and classId 3
     * with every flag null yields v2/course/12?classId=3, and each non-null flag appends one more
     * parameter.
     */
    @GET("v2/course/{courseId}")
    fun getCourseDetail(@Path("courseId") courseId: Int,
                        @Query("classId") classId: Int?,
                        @Query("includeRecord") includeRecord: Boolean?,
                        @Query("includeSign") includeSign: Boolean?,
                        @Query("includeOtherRecord") includeOtherRecord: Boolean?,
                        @Query("includeStat") includeStat: Boolean?,
                        @Query("includeStudyResource") includeStudyResource: Boolean?,
                        @Query("includeTeacher") includeTeacher: Boolean?): Observable<HttpResult<CourseDetailBean>>

    /**
     * The pagination string is sent as given; its format is decided by the caller, not by this
     * declaration.
     */
    @GET("v1/giftCourse/userList")
    fun getGiftCourses(@Query("pagination") pagination: String): Observable<HttpResult<ClassInfoBean>>

    /**
     * Every parameter is nullable. With all of them null the request is a bare v3/class/courses
     * with no query string, and each non-null value adds exactly one parameter.
     */
    @GET("v3/class/courses")
    fun getClassInfo(@Query("pagination") pagination: String?,
                     @Query("classId") classId: String?,
                     @Query("updateEnterTime") updateEnterTime: Boolean?,
                     @Query("fromUserId") fromUserId: Int?,
                     @Query("includeQuestion") includeQuestion: Boolean?,
                     @Query("dataFormat") dataFormat: String?): Observable<HttpResult<ClassInfoBean>>

    @GET("v1/data/getParentClass")
    fun getParentClass(@Query("type") type: String): Observable<HttpResult<ParentClassBean>>

    @GET("v1/data/getWarmUpClass")
    fun getWarmUpClass(@Query("type") type: String): Observable<HttpResult<WarmUpBean>>


    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/course/{courseId}/record")
    fun createStudyRecord(@Path("courseId") courseId: Int, @Field("classId") classId: Int, @Field("startedAt") startAt: String): Observable<HttpResult<CourseRecordInfo>>


    /**
     * The form body holds only classId. The response wraps a Boolean payload instead of a bean.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/course/{courseId}/childrenSong/start")
    fun startBabyCourse(@Path("courseId") courseId: Int,
                        @Field("classId") classId: Int): Observable<HttpResult<Boolean>>

    /**
     * No form encoding here: SaveProgressParam is serialized by whichever converter factory is
     * registered on the Retrofit instance.
     */
    @POST("v1/course/{courseId}/childrenSong/finishMark")
    fun saveCourseProgress(@Path("courseId") courseId: Int, @Body body: SaveProgressParam): Observable<HttpResult<CourseCompleteInfo>>

    /**
     * Unlike the other course calls, all three values go in the query string, with type as a
     * required String.
     */
    @GET("v1/course/childrenSong/stat")
    fun getBabyCourseReport(@Query("courseId") courseId: Int, @Query("classId") classId: Int, @Query("type") type: String): Observable<HttpResult<BabyCourseReport>>

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/class/{classId}/course/{courseId}/sign")
    fun sign(@Path("classId") classId: Int, @Path("courseId") courseId: Int, @Field("tmp") tmp: String = ""): Observable<HttpResult<SignBean>>

    /**
     * recordId identifies the study record whose sign image is fetched, alongside the class and
     * course ids, all as query integers.
     */
    @GET("v1/sign/image")
    fun getSignImage(@Query("classId") classId: Int,
                     @Query("courseId") courseId: Int,
                     @Query("recordId") recordId: Int): Observable<HttpResult<SignImageBean>>

    /**
     * classId and courseId are Strings here, unlike the Int ids in createStudyRecord and sign, so
     * callers must convert them before calling.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/course/flower/addByLive")
    fun addRedFlowerWhenLive(@Field("classId") classId: String, @Field("courseId") courseId: String): Observable<HttpResult<String>>


    /**
     * The response reuses CourseCompleteInfo, the same type that saveCourseProgress returns.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/user/coin/increase")
    fun addCoins(@Field("type") type: String, @Field("addCount") count: Int): Observable<HttpResult<CourseCompleteInfo>>

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/utility/attendanceCourse/record")
    fun signCourseRecord(@Field("userId") userId: String, @Field("classId") classId: String, @Field("courseId") courseId: String,@Field("teacherId") teacherId: String?): Observable<HttpResult<String>>

    /**
     * The user token travels as the form field userToken rather than in a header. The Int values
     * are written into the form as decimal text.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/courseSlideRecord/report")
    fun uploadCourseRecord(@Field("userToken") token: String,
                           @Field("courseId") courseId: Int,
                           @Field("courseType") courseType: String,
                           @Field("courseSlideId") courseSlideId: Int,
                           @Field("courseSlideType") courseSlideType: String,
                           @Field("learnDuration") learnDuration: Int): Observable<HttpResult<String>>

    @GET("v1/account/isShowRatingPopUp")
    fun isShowRatingPopup(@Query("classId") classId: String, @Query("courseId") courseId: String): Observable<HttpResult<Boolean>>

    /**
     * resourceId and slideId are Ints sent as form fields, next to a free-text type.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/studyResource/record")
    fun saveCurrentRecord(@Field("type") type: String, @Field("resourceId") resourceId: Int, @Field("slideId") slideId: Int): Observable<HttpResult<String>>

    @GET("v1/sign/monthExam/qrCode")
    fun getMonthExamQrCode(): Observable<HttpResult<String>>

    /**
     * The parameter order is pagination then classId, the reverse of the query-then-id order in
     * getPbCollection.
     */
    @GET("v5/class/course/songs")
    fun getClassSongs(@Query("pagination") pagination: String, @Query("classId") classId: String): Observable<HttpResult<ResourceDetailInfo>>

    @GET("v5/class/courseAudio/list")
    fun getResourceCourse(@Query("classId") classId: String, @Query("isAccessible") isAccessible: Boolean): Observable<HttpResult<ResourceCourseDetailInfo>>

    @GET("v5/class/radioSet/list")
    fun getClassRadios(@Query("classId") classId: String): Observable<HttpResult<ClassRadioInfo>>

    @GET("v1/studyResource/cartoon/tags")
    fun getPbTags(): Observable<HttpResult<PbTagBean>>

    @GET("v5/class/find/courseWordList")
    fun getCourseWordList(@Query("classId") classId: String, @Query("isDimensionalityByWeek") isByWeek: Boolean): Observable<HttpResult<WordInfo>>

    /**
     * All four values are required; the two Booleans go out as the text true or false.
     */
    @GET("v1/studyResource/cartoon/list")
    fun getPbList(@Query("tag") tag: String, @Query("pagination") pagination: String, @Query("isNeedVoiceRecord") isNeedVoiceRecord: Boolean, @Query("includeRecent") includeRecent: Boolean): Observable<HttpResult<PbListBean>>

    /**
     * The String id is placed in the {id} segment, and Retrofit URL-encodes it by default.
     */
    @GET("v1/studyResource/slide/{id}")
    fun getPbDetail(@Path("id") id: String): Observable<HttpResult<PbDetailBean>>

    @GET("v5/class/course/cartoons")
    fun getPbCollection(@Query("classId") classId: String, @Query("pagination") pagination: String, @Query("isNeedVoiceRecord") isNeedVoiceRecord: Boolean): Observable<HttpResult<PbListBean>>

    /**
     * slideId, action and type are all free strings sent as form fields; this declaration does not
     * restrict their values.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/studyResource/slide/collection")
    fun collectPb(@Field("slideId") slideId: String, @Field("action") action: String,@Field("type") type: String): Observable<HttpResult<String>>

    /**
     * A raw OkHttp RequestBody skips the converter and is sent as built, so the caller sets its
     * media type and content.
     */
    @POST("v1/baby/voice/record/report")
    fun uploadPbRecord(@Body body: RequestBody): Observable<HttpResult<String>>

    @GET("v1/baby/voice/record/find")
    fun findRecord(@Query("slideId") slideId: String): Observable<HttpResult<PbVoiceResponseBean>>

    /**
     * Sends recordId as the only form field; the result is wrapped as ApplyCorrectVoice.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("v1/courseRecord/comment/apply")
    fun applyCorrectVoice(@Field("recordId") recordId: Int): Observable<HttpResult<ApplyCorrectVoice>>

    /**
     * The record id is substituted into the path, so the statistics are scoped to one course
     * record rather than to a course or class.
     */
    @GET("v1/courseRecord/{courseRecordId}/stat")
    fun getLearningInfo(@Path("courseRecordId") courseRecordId: Int): Observable<HttpResult<LearningInfo>>

}
