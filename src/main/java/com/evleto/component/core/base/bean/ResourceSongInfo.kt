/*
 * Parcelable holder of a resource id, an optional numeric slide id and an optional banner slide
 * id, written and read in that order.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class ResourceSongInfo(val resourceId: String, val slideId: Int? = null, val bannerSlideId: String? = null) : Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resourceId)
        // a single 0 marks a missing slideId, otherwise 1 followed by the value
        if (slideId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(slideId)
        }
        parcel.writeString(bannerSlideId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceSongInfo> {
        override fun createFromParcel(parcel: Parcel): ResourceSongInfo {
            return ResourceSongInfo(parcel)
        }

        override fun newArray(size: Int): Array<ResourceSongInfo?> {
            return arrayOfNulls(size)
        }
    }

}
