/*
 * Plain data holder for one resource's display fields, with optional slides and teacher. It is not
 * Parcelable.
 */
package com.evleto.component.core.base.bean

data class ResourceDetailInfo(
    val cover: String,
    val id: Int,
    val index: Int,
    val name: String,
    val slidesInfo: SlidesInfo?,
    val viewCountFormatByWan: String,
    val type: String,
    val introduction: String,
    val slideCount: Int, // 课件数量

    val status: String,
    val teacher: Teacher?
)
