/*
 * Pairs an uploaded image's Meta with its url string.
 */
package com.evleto.component.core.base.bean

data class UploadImage(
    val meta: Meta,
    val url: String
)
