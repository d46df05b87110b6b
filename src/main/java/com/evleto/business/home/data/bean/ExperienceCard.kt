/*
 * Describes one card's text, media and link fields, all nullable except isForeverRight, which is a
 * required Boolean.
 */
package com.evleto.business.home.data.bean

data class ExperienceCard(
    val title: String?,
    val name: String?,
    val desc: String?,
    val image: String?,
    val video: String?,
    val outlinePageUrl: String?,
    val classId: String?,
    val courseDetailUrl: String?,
    val isForeverRight: Boolean
)
