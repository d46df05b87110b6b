/*
 * Immutable pair of strings; dayCount is held as text, not a number.
 */
package com.evleto.business.classes.data.bean

data class BabyCourseReport(
    val startedAt: String,
    val dayCount: String
)
