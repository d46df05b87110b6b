/*
 * Describes an image by URL and Meta, with a mutable, nullable localFilePath; it is Parcelable.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Image(
    val isNew: Boolean,
    val meta: Meta,
    val url: String,
    var localFilePath: String?
): Parcelable
