/*
 * Teacher profile whose four fields are all nullable, so callers must handle absent values.
 */
package com.evleto.business.classes.data.bean

data class ParentClassTeacherBean(
    val id: String?,
    val nickname: String?,
    val avatar: String?,
    val introduction: String?
)
