/*
 * Holds a baby's id, nickname and avatar, all required; Moshi codegen builds its adapter.
 */
package com.evleto.business.classes.data.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningBaby(
    @Json(name = "avatar") val avatar: String,
    @Json(name = "id") val id: Int,
    @Json(name = "nickname") val nickname: String
)
