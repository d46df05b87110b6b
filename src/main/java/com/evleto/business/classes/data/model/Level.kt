/*
 * Holds an indexed title and a reassignable random value with no default.
 */
package com.evleto.business.classes.data.model

data class Level(
    val index: Int = 0,
    val title: String = "",
    var random: Long
)
