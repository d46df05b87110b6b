/*
 * Describes one recommended resource with its cover, its resource id, its slide and view counts,
 * its titles and type labels, and a preformatted view-count string.
 */
package com.evleto.business_expand.data.bean

data class RecommendedWeek(
    val cover: String,
    val resourceId: Int,
    val slideCount: Int,
    val title: String,
    val type: String,
    val typeCN: String,
    val viewCount: Int,
    val viewCountFormatByWan: String
)
