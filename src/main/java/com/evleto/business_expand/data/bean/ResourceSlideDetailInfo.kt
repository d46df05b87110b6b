/*
 * Describes one slide of a study resource, with its identity, type, content data, status,
 * timestamps and texts; isCollected is its only var, so it can be updated in place.
 */
package com.evleto.business_expand.data.bean

data class ResourceSlideDetailInfo(
    val id: Int,
    val type: String,
    val name: String,
    val data: DataDetailBean,
    val status: String,
    val studyResource: StudyResourceBean,
    /**
     * 收藏情况
     */
    var isCollected:Boolean,
    val createdAt: String,
    val updatedAt: String,
    val text: String,
    val chinese: String
)
