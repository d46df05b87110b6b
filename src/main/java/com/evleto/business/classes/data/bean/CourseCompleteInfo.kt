package com.evleto.business.classes.data.bean

/**
 * Every field is nullable, so callers must treat each count as possibly absent.
 */
data class CourseCompleteInfo(
    val originalCount: Int?, //之前打卡次数
    val currentCount: Int?,  //当前打卡次数
    val addCount: Int?,    //本次增加打卡次数
    val maxCount: Int?, //获取最大打卡/学习次数
    val userCoin: Int?  //当前用户拥有的小可豆数量
)
