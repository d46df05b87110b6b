package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Describes a video cover with the same fields and the same parcel layout as Video: an isNew int
 * flag, then Meta, then the url string.
 */
data class VideoCover(
    val isNew: Boolean,
    val meta: Meta,
    val url: String
) : Parcelable {
    /**
     * A nonzero int becomes isNew true, and Meta is then read from the following position. The url
     * must be read last to match the order of writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Meta.CREATOR.createFromParcel(parcel),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNew) 1 else 0)
        meta.writeToParcel(parcel, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoCover> {
        override fun createFromParcel(parcel: Parcel): VideoCover {
            return VideoCover(parcel)
        }

        override fun newArray(size: Int): Array<VideoCover?> {
            return arrayOfNulls(size)
        }
    }
}
