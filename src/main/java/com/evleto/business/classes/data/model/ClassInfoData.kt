package com.evleto.business.classes.data.model

/**
 * 课程信息
 */
data class ClassInfoData(
    val id: Int = 0,
    val title: String,
    val type: String,//课程编码
    val status: Int, // 0未购买 1 已购买 2全部试听 3部分试听


    var isNew: Int, //小红点0否1是
)
