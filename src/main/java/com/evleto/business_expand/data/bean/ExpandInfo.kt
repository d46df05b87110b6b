/*
 * Holds an immutable id and introduction with a read-only list of RecommendedWeek entries.
 */
package com.evleto.business_expand.data.bean

data class ExpandInfo(
    val id: Int,
    val introduction: String,
    val recommendedWeek: List<RecommendedWeek>
)
