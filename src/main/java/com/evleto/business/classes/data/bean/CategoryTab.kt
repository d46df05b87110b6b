/*
 * Immutable holder for a titled category whose range is bounded by begin and end numbers, each
 * nullable.
 */
package com.evleto.business.classes.data.bean

data class CategoryTab(
    val beginNumber: String?,
    val endNumber: String?,
    val title: String?
)
