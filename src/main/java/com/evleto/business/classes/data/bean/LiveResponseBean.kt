/*
 * Holds a live response read from JSON: liveType, id and liveChannelId are required, while info
 * may be null.
 */
package com.evleto.business.classes.data.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A plain class, not a data class, so it has no generated equals or copy, and no Moshi adapter is
 * generated for it.
 */
@JsonClass(generateAdapter = false)
class LiveResponseBean (
    @param:Json(name = "liveType")
    val liveType: String,
    @param:Json(name = "id")
    val id: Int,
    @param:Json(name = "liveChannelId")
    val liveChannelId: Int,
    @param:Json(name = "info")
    val info: LiveResponseInfo?
)
