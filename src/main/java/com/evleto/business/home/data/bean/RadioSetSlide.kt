/*
 * Holds one audio item with its duration, id and name, all as non-null strings.
 */
package com.evleto.business.home.data.bean

data class RadioSetSlide(
    val audio: String,
    val duration: String,
    val id: String,
    val name: String
)
