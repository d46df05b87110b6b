/*
 * Holds one course's display and status fields as an immutable value with generated equality.
 */
package com.evleto.business.classes.data.model

/**
 * Only unitNumber has a default, so every other field must be passed.
 */
data class CourseData(
    val id: Int,
    val title: String?,
    val type: String?,
    val poster: String?,
    val recordStar: Int,
    val accessible: Boolean,
    val category: String?,
    val categoryCN: String?,
    val isFree: Boolean,
    val unitNumber: String? = "",
    val studyTime: String?,
    val status: Int,
    val tips: String?
)
