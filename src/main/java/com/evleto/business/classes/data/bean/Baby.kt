/*
 * Immutable record of the fields below, compared by value as a data class.
 */
package com.evleto.business.classes.data.bean

data class Baby(
    val age: Int,
    val avatar: String,
    val gender: String,
    val id: Int,
    val isInitData:Boolean,
    val nickname: String,
    val starCount: Int,
    val userId: Int
)
