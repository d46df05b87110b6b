/*
 * Groups a class's week courses with its id, title, type and week count, each of which may be
 * null.
 */
package com.evleto.business.classes.data.bean

import java.util.ArrayList

data class ClassesCourseBean(
    val classId: Int?,
    val courses: ArrayList<WeekCourse>?,
    val title: String?,
    val type: String?,
    val weekCount: String?
)
