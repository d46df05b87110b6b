/*
 * Pairs a mutable list of study resources with their State statistics.
 */
package com.evleto.business_expand.data.bean

data class ResourceInfo(
    val rows: MutableList<StudyResource>,
    val stat: State
)
