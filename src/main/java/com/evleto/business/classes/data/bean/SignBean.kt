package com.evleto.business.classes.data.bean

/**
 * The counts are Long, so totals beyond Int range still fit.
 */
data class SignBean(
    val originalCount: Long, //原始元币数量
    val currentCount: Long, //当前元币数量
    val addCount: Long, //本次签到添加的元币数量
    val maxCount: Long, //达到签到上限后能获得的元币数量
    val userCoin: Long //用户总元币数量
)
