/*
 * Holds one nullable message string and has no other behaviour.
 */
package com.evleto.business.classes.data.bean

data class ApplyCorrectVoice(
    val message: String?
)
