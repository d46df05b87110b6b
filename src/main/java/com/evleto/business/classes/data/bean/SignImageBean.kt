/*
 * Wraps one string field, signImage, as a data class.
 */
package com.evleto.business.classes.data.bean

data class SignImageBean(
    val signImage: String
)
