/*
 * Names one resource category tab by tag type and tag name, both nullable.
 */
package com.evleto.business_expand.data.bean

data class ResourceCategoryTab(
    val tagType: String?,
    val tagName: String?
)
