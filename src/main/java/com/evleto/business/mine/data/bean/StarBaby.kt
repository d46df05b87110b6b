/*
 * Immutable data class holding a star baby entry's profile, reason and video.
 */
package com.evleto.business.mine.data.bean

data class StarBaby(val age: String, val avatar: String, val gender: String, val id: String,
                    val nickname: String, val reason: String, val video: String)
