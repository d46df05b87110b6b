/*
 * Provides one shared entry point for class-level network calls. A single lazily built
 * ClassRepository creates a ClassService proxy from the shared RetrofitClient. Each method
 * forwards its arguments unchanged to the matching service call and returns that Observable of
 * HttpResult for the caller to subscribe to.
 */
package com.evleto.business.classes.data.repository

import com.evleto.business.classes.data.model.BasicClassInfoData
import com.evleto.business.classes.data.model.ClassListData
import com.evleto.business.classes.data.model.CourseInfoData
import com.evleto.business.classes.data.services.ClassService
import com.evleto.business.common.data.TeacherInfo
import com.evleto.business.home.data.bean.TeacherAddedData
import com.evleto.component.core.base.bean.AdList
import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.network.RetrofitClient
import com.evleto.general.network.http.HttpResult

import io.reactivex.Observable

class ClassRepository private constructor() : BaseRepository() {

    /**
     * getInstance and the instance property, whose Java getter is named instance(), both return
     * the same holder object, so Java and Kotlin callers share one repository.
     */
    companion object {
        @JvmStatic fun getInstance() = instance
        @get:JvmName("instance") val instance: ClassRepository
            get() = ClassHolder.holder
    }

    /**
     * Kotlin initializes this object on first access, so the repository and its service proxy are
     * created lazily and only once.
     */
    private object ClassHolder {
        val holder =
            ClassRepository()
    }

    /**
     * Built during construction, so RetrofitClient.instance must already be usable when
     * getInstance is first called.
     */
    private val mClassService = RetrofitClient.instance.create(ClassService::class.java)

    fun getBasicClassData(classId: String, updateEnterTime: Boolean): Observable<HttpResult<BasicClassInfoData>> {
            return mClassService.getBasicClassData(classId,updateEnterTime)
    }

    fun getClassListData(): Observable<HttpResult<ClassListData>> {
        return mClassService.getClassListData()
    }

    fun getCourseData(clazzId: Int, levelIndex: Int, pagination: String): Observable<HttpResult<CourseInfoData>>{
        return mClassService.getCoursesData(clazzId, levelIndex, pagination)
    }
    fun getAdInfo(pos: String): Observable<HttpResult<AdList>> {
        return mClassService.getAdInfo(pos)
    }

    fun getIsAddedTeacher(): Observable<HttpResult<TeacherAddedData>> {
        return mClassService.getIsAddedTeacher()
    }

    fun getTeacherInfo(): Observable<HttpResult<TeacherInfo>> {
        return mClassService.getTeacherInfo()
    }

}
