/*
 * An immutable audio slide of a radio set, with its duration kept as a String.
 */
package com.evleto.business.mine.data.bean

data class RadioSetSlide(
    val audio: String,
    val duration: String,
    val id: String,
    val name: String
)
