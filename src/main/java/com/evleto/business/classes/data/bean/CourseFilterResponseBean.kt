/*
 * Wraps the filter category rows with a total count stored as text.
 */
package com.evleto.business.classes.data.bean

data class CourseFilterResponseBean(
    val count: String,//总数量
    val rows: ArrayList<CourseFilterBean>//列表数据
)
