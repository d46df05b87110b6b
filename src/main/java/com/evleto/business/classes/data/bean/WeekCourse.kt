package com.evleto.business.classes.data.bean

/**
 * 周课程
 */
data class WeekCourse(
    val weekNumber: String,
    val list: ArrayList<Course>?
)
