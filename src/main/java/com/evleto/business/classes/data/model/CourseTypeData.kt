/*
 * Bundles an optional course with unit labels and a reassignable courseType.
 */
package com.evleto.business.classes.data.model

data class CourseTypeData(
    val courseData: CourseData? = null,
    val unitTitle: String? = null,
    val unitNumber: String? = null,
    var courseType: Int = -1
)
