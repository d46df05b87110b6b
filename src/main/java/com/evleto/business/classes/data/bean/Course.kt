/*
 * Holds one course row: its week labels, timing, media, record and category fields, most of which
 * may be null.
 */
package com.evleto.business.classes.data.bean

data class Course(
    var isTitle: Boolean,
    var weekTitle: String,
    var weekNumber: String?,
    var courseId: String?,
    val timestamp: Long?,
    val startTime: String?,
    val accessible: Boolean?,
    val id: Int?,
    val title: String,
    val cover: String?,
    val poster: String?,
    val type: String?,
    var record: Record?,
    var recordStar: String?,
    var categoryCourseType: String?,
    val category: String?,
    val categoryCN: String?
)
