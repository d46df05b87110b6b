/*
 * Immutable record of one study resource, with its cover, position index, slide count and view
 * count.
 */
package com.evleto.business_expand.data.bean

data class StudyResource(val cover: String, val id: Int, val index: Int,
                         val introduction: String, val name: String, val slideCount: Int,
                         val type: String, val viewCount: String)
