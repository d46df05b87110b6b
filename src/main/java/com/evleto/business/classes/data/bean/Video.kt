/*
 * Parcels a video entry as an int-encoded boolean, then a nested Meta written inline, then the url
 * string.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Video(
    val isNew: Boolean,
    val meta: Meta,
    val url: String
) : Parcelable {
    /**
     * Fields are read in write order: isNew, then Meta, then url. Meta must consume exactly what
     * it wrote, or url is read from the wrong position. A null url throws at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Meta.CREATOR.createFromParcel(parcel),
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNew) 1 else 0)
        meta.writeToParcel(parcel, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }

}
