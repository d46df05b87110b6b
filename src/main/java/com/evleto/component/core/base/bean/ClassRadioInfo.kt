/*
 * Groups a count, an optional class id and optional RadioInfo rows.
 */
package com.evleto.component.core.base.bean

data class ClassRadioInfo(
    val count: Int,
    var classId: String?,
    val rows: ArrayList<RadioInfo>?
)
