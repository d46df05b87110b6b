/*
 * Declares Retrofit GET endpoints for the class list, basic class info, paged courses, teacher
 * status and pop-up advertisements. Retrofit generates the implementation, turning each parameter
 * into a URL query value and each call into an Observable that sends the request when subscribed.
 */
package com.evleto.business.classes.data.services

import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.ClassListData
import com.evleto.business.classes.data.model.CourseInfoData
import com.evleto.business.common.data.TeacherInfo
import com.evleto.business.home.data.bean.TeacherAddedData
import com.evleto.component.core.base.bean.AdList
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ClassService {

    @GET("v5/user/class/list")
    fun getClassListData(): Observable<HttpResult<ClassListData>>

    /**
     * classId is sent verbatim as text, and enterTime goes out as updateEnterTime=true or false.
     */
    @GET("v5/user/class/info")
    fun getBasicClassData(@Query("classId") classId: String,
                          @Query("updateEnterTime") enterTime: Boolean): Observable<HttpResult<BasicClassInfoData>>

    /**
     * pagination is one pre-built query string that the caller must format; classId here is an
     * Int, unlike the String in getBasicClassData.
     */
    @GET("v5/class/courses")
    fun getCoursesData(@Query("classId") clazzId: Int,
                       @Query("levelIndex") levelIndex: Int,
                       @Query("pagination") pagination: String): Observable<HttpResult<CourseInfoData>>


    @GET("v5/teacher/added")
    fun getIsAddedTeacher(): Observable<HttpResult<TeacherAddedData>>

    @GET("v5/teacher/service")
    fun getTeacherInfo(): Observable<HttpResult<TeacherInfo>>


    @GET("v1/advertisement/home/pop")
    fun getAdInfo(@Query("position") pos: String): Observable<HttpResult<AdList>>

}
