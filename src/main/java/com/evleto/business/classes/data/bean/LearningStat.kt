/*
 * Carries two required integer counts, dayCount and totalWordCount, read through a generated Moshi
 * adapter.
 */
package com.evleto.business.classes.data.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningStat(
    @Json(name = "dayCount") val dayCount: Int,
    @Json(name = "totalWordCount") val totalWordCount: Int
)
