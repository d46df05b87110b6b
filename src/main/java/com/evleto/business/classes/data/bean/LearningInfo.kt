/*
 * Pairs a required LearningBaby with its required LearningStat, read through a generated Moshi
 * adapter.
 */
package com.evleto.business.classes.data.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningInfo(
    @Json(name = "baby") val baby: LearningBaby,
    @Json(name = "stat") val stat: LearningStat
)
