/*
 * Describes one ad entry as a value; image and classId are var, so they can be reassigned after
 * creation.
 */
package com.evleto.component.core.base.bean

data class AdInfo(
    val frequency: String,
    val id: String,
    var image: String?,
    val level: String,
    val link: String?,
    val position: String,
    val subType: String,
    val title: String,
    val type: String?,
    val type2: String?,
    var classId: String?,
    val qrcode: String?,
    val text: String?,
    val style: Int,
    val typeOptions: TypeOptions?,
    val type2Options: TypeOptions?
)
