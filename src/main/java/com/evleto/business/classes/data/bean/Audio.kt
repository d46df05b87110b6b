/*
 * Holds an audio item's new flag, Meta, url and settable local file path, and makes it Parcelable.
 * The Parcel constructor must read in writeToParcel's order: flag as an int, Meta inline, url,
 * then local path.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Audio(
    val isNew: Boolean,
    val meta: Meta,
    val url: String,
    var localFilePath: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Meta.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNew) 1 else 0)
        meta.writeToParcel(parcel, flags)
        parcel.writeString(url)
        parcel.writeString(localFilePath)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            return Audio(parcel)
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }
}
