package com.evleto.business.classes.data.bean

/**
 * Content entry whose extra values are typed Any, so readers must cast each map value.
 */
data class ContentInfo(
    val id: String,
    val title: String,
    val type: String,
    val finished: Boolean,
    val data: Map<String, Any>
)
