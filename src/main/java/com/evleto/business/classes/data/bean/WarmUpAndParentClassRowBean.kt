/*
 * Plain holder for one row's type, title, cover, media links and time, all of them nullable.
 */
package com.evleto.business.classes.data.bean

data class WarmUpAndParentClassRowBean(
    val type: String?,
    val title: String?,
    val cover: String?,
    val articleUrl: String?,
    val videoUrl: String?,
    val time: String?
)
