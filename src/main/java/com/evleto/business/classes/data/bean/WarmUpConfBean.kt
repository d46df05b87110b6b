package com.evleto.business.classes.data.bean

/**
 * 热身配置
 */
data class WarmUpConfBean(
    val title: String?,
    val icon: String?,
    val list: ArrayList<WarmUpAndParentClassRowBean>?
)
