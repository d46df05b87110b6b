/*
 * Parcelable carrier for a url, a nested Meta and a flag, whose write and read sides must stay in
 * the same order: the string, then Meta's four values, then an int for the flag.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class LyricDetail(
    val url: String,
    val meta: Meta,
    val isNew: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // Meta writes its fields straight into this parcel rather than as a nested Parcelable, so
        // Meta.CREATOR must read these same values next.
        meta.writeToParcel(parcel, flags)
        // Stores true as 1 and false as 0; reading treats any nonzero int as true.
        parcel.writeInt(if (isNew) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LyricDetail> {
        override fun createFromParcel(parcel: Parcel): LyricDetail {
            return LyricDetail(
                parcel.readString()!!,
                Meta.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LyricDetail?> {
            return arrayOfNulls(size)
        }
    }

}
