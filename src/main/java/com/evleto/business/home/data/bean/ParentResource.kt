/*
 * Holds one resource's cover, id, text, type and two view-count values, all as non-null strings.
 */
package com.evleto.business.home.data.bean

data class ParentResource(
    val cover: String,
    val id: String,
    val introduction: String,
    val name: String,
    val type: String,
    val viewCount: String,
    val viewCountFormatByWan: String
)
