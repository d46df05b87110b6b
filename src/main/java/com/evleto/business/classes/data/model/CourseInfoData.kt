/*
 * Pairs paging details with a nullable list of course units.
 */
package com.evleto.business.classes.data.model

import java.util.ArrayList

data class CourseInfoData(
    val pagination: PaginationData,
    val rows: ArrayList<CourseUnitData>?
)
