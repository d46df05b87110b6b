/*
 * Describes one tag by numeric id, nullable name and introduction.
 */
package com.evleto.business.classes.data.bean

data class PbTagDataBean (
        val id: Int,
        val name: String?,
        val introduction: String?
)
