/*
 * Plain holder for a single coin count, nested inside TodayInfo.
 */
package com.evleto.business.classes.data.bean

data class UserCredit (
    val coin: Int
)
