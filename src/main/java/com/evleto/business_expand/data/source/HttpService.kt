package com.evleto.business_expand.data.source

import com.evleto.business_expand.data.bean.ExpandInfo
import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.business_expand.data.bean.ResourceCategoryTab
import com.evleto.business_expand.data.bean.ResourceInfo
import com.evleto.business_expand.data.bean.ResourceSlideDetailInfo
import com.evleto.component.core.base.bean.ClassRadioInfo
import com.evleto.component.core.base.bean.ResourceCourseDetailInfo
import com.evleto.component.core.base.bean.ResourceDetailInfo
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.utils.classestab.ClassInfoBean
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * @Description : 请求接口定义类
 */

interface HttpService {

    /**
     * 获取发现栏模块
     */
    @GET("v1/data/expandCms")
    fun getExpandList(): Observable<HttpResult<ExpandInfo>>

    /**
     * 获取首页的广播
     * @param stationCode 广播编码
     * @param includeSlideInfo 是否包含课件信息
     * @param slideId 课件id
     * @param isOnlyVideo 是否只获取视频，默认为false
     */
    @GET("v1/studyResource/{stationCode}")
    fun getRadioStationInfo(@Path("stationCode") stationCode: String,
                            @Query("includeSlidesInfo") includeSlideInfo: Boolean,
                            @Query("slideId") slideId: String,
                            @Query("isOnlyVideo") isOnlyVideo: Boolean = false): Observable<HttpResult<ResourceDetailInfo>>

    /**
     * 获取班级的广播
     * @param accessible 是否只需要有权限的歌曲，true：过滤无权限版权歌曲
     * @param classId 班级id
     * @param pagination 是否分页。offset与limit的格式化字符串
     */
    @GET("v5/class/course/songs")
    fun getClassSongs(@Query("pagination") pagination: String,
                      @Query("classId") classId: String,
                      @Query("isAccessible") accessible: Boolean): Observable<HttpResult<ResourceDetailInfo>>

    /**
     * 获取班级的广播
     * @param isAccessible 是否只需要有权限的歌曲，true：过滤无权限版权歌曲
     * @param classId 班级id
     * @param courseId 课程id
     */
    @GET("v5/class/courseAudio/list")
    fun getResourceCourse(@Query("classId") classId: String,
                      @Query("courseId") courseId: Int,
                      @Query("isAccessible") isAccessible: Boolean): Observable<HttpResult<ResourceCourseDetailInfo>>

    /**
     * 获取空中课堂的数据
     * @param type 空中课堂的类型("class", "parents")
     * @param token 用户token
     */
    @GET("v1/studyResources")
    fun getStudyResource(@Query("pagination") pagination: String,
                         @Query("type") type: String,
                         @Query("tagName") tagName: String,
                         @Query("includeStudyStat") state: Boolean,
                         @Query("userToken") token: String,
                         @Query("includeRecent") recent: Boolean): Observable<HttpResult<ResourceInfo>>

    /**
     * 获取空中课堂的标签
     * @param type 空中课堂类型,格式化字符串:("class", "parents","hospital")
     */
    @GET("v1/studyResource/tag/list")
    fun getStudyResourceTag(@Query("type") type: String): Observable<HttpResult<List<ResourceCategoryTab>>>

    /**
     * 获取空中课堂的详情
     * @param pagination 是否分页。offset与limit的格式化字符串
     * @param id 资源id
     */
    @GET("v1/studyResource/{id}")
    fun getResourceDetail(@Path("id") id: String,
                          @Query("includeSlidesInfo") isInclude: Boolean,
                          @Query("pagination") page: String,
                          @Query("slideId") slideId: String): Observable<HttpResult<ResourceDetailInfo>>

    /**
     * 获取空中课堂的中播放的内容资源详情
     * @param id 资源id,非课件id
     * @param resourceId 暂未使用
     */
    @GET("v1/studyResource/slide/{id}")
    fun getStudyResourceSlideDetail(@Path("id") id: Int, @Query("resourceId") resourceId: Int?): Observable<HttpResult<ResourceSlideDetailInfo>>

    /**
     * 保存学习记录
     * @param type 资源类型
     * @param resourceId 资源id,非课件id
     * @param slideId 播放课件的id
     */
    @POST("v1/studyResource/record")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    fun saveCurrentRecord(@Field("type") type: String,
                          @Field("resourceId") resourceId: Int,
                          @Field("slideId") slideId: Int): Observable<HttpResult<String>>

    /**
     * 获取空中课堂的进度
     * @param type 资源类型
     * @param resourceId 资源id,非课件id
     */
    @GET("v1/studyResource/playback/rate")
    fun getCurrentProgress(@Query("type") type: String,
                             @Query("resourceId") resourceId: String): Observable<HttpResult<ProgressInfo>>

    /**
     * 保存空中课堂的进度
     * @param type 资源类型
     * @param userToken 用户token
     * @param resourceId 资源id,非课件id
     * @param slideId 播放课件的id
     */
    @POST("v1/studyResource/playback/rate")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    fun saveCurrentProgress(@Field("type") type: String,
                            @Field("userToken") userToken: String,
                            @Field("resourceId") resourceId: Int,
                            @Field("slideId") slideId: Int): Observable<HttpResult<String>>

    /**
     * 收藏或取消收藏某个课件
     * @param slideId 课件id
     * @param resourceId 资源id
     * @param action 收藏是"add"，取消收藏是"remove"
     * @param type 收藏的类型
     */
    @POST("v1/studyResource/slide/collection")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @FormUrlEncoded
    fun collectSlide(@Field("userToken") token: String,
                     @Field("slideId") slideId: Int,
                     @Field("resourceId") resourceId: Int,
                     @Field("action") action: String,
                     @Field("type") type: String): Observable<HttpResult<String>>

    /**
     * 获取班级数据
     * @param fromUserId 用户id
     * @param updateEnterTime 是否更新进入首页的时间
     * @param classId 班级id
     * @param includeQuestion 是否包含练习题
     * @param pagination 是否分页。offset与limit的格式化字符串
     * @param dataFormat 数据结构格式化符，【parents or class】
     */
    @GET("v3/class/courses")
    fun getClassInfo(@Query("pagination") pagination: String,
                     @Query("classId") classId: String,
                     @Query("updateEnterTime") updateEnterTime: Boolean?,
                     @Query("fromUserId") fromUserId: Int?,
                     @Query("includeQuestion") includeQuestion: Boolean?,
                     @Query("dataFormat") dataFormat: String): Observable<HttpResult<ClassInfoBean>>

    /**
     * 获取单词列表数据
     * @param classId 班级id
     * @param accessible 是否获取有权限的字词，默认为true
     * @param isByWeek 是否按周获取字词列表
     */
    @GET("v5/class/find/courseWordList")
    fun getCourseWordList(@Query("classId") classId: String,
                          @Query("isDimensionalityByWeek") isByWeek: Boolean,
                          @Query("isAccessible") accessible: Boolean = true): Observable<HttpResult<WordInfo>>

    /**
     * 获取广播列表数据
     * @param classId 班级id
     * @param accessible 是否获取有权限的广播，默认为true
     * @param isOnlyVideo 是否只获取视频 默认false
     */
    @GET("v5/class/radioSet/list")
    fun getClassRadios(@Query("classId") classId: String,
                          @Query("isAccessible") accessible: Boolean = true,
                       @Query("isOnlyVideo") isOnlyVideo: Boolean = false): Observable<HttpResult<ClassRadioInfo>>

    /**
     * 获取我的收藏
     * @param type 广播类型
     * @param pagination 分页格式
     * @param isOnlyVideo 是否只需要视频 显示视频
     */
    @GET("v1/studyResource/collection")
    fun getCollectionList(@Query("type") type: String,
                          @Query("pagination") pagination: String,
                          @Query("isOnlyVideo") isOnlyVideo: Boolean = false): Observable<HttpResult<ResourceDetailInfo>>
}
