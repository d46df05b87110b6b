/*
 * Wraps the ad entries, kept in the rows list.
 */
package com.evleto.component.core.base.bean

data class AdList(
    val rows: List<AdInfo>
)
