/*
 * Holds a single type string, which may be null.
 */
package com.evleto.component.core.base.bean

data class DataBean(
    val type: String?
)
