package com.evleto.component.core.utils.helper

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 进入课程详情页的参数（Bundle key "course_detail_param"），include* 为详情接口要带回的内容
 */
@Parcelize
data class CourseDetailParam(
    val courseId: Int = 0,
    val classId: Int = 0,
    val classType: String = "",
    val title: String = "",
    val includeRecord: Boolean = true,
    val includeSign: Boolean = true,
    val includeOtherRecord: Boolean = true,
    val includeStat: Boolean = true,
    val includeStudyResource: Boolean = true,
    val includeTeacher: Boolean = true,
    val includeTodayCoinCount: Boolean = true
) : Parcelable
