/*
 * Holds an immutable pair of nullable appid and path strings.
 */
package com.evleto.component.core.base.bean

data class TypeOptions(
    val appid: String?,
    val path: String?
)
