/*
 * Plain immutable holder for a day's counts, identifiers and nested UserCredit; it is not
 * parcelable.
 */
package com.evleto.business.classes.data.bean

data class TodayInfo (
    val appMsgCount: Int,
    val date: String,
    val dayMaxCoinCount: Int,
    val gainCoinCount: Int,
    val id: String,
    val userCredit: UserCredit,
    val userId: String
)
