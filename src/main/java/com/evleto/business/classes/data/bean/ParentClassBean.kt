/*
 * Nullable id and introduction, with an optional nested ParentClassDataBean holding the details.
 */
package com.evleto.business.classes.data.bean

data class ParentClassBean(
    val id: String?,
    val introduction: String?,
    val data: ParentClassDataBean?
)
