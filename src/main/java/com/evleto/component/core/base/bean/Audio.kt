/*
 * Carries an audio entry through a Parcel by writing tag, a 1/0 new flag, the nested Meta and url
 * in one fixed order.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Audio(
    val tag: String,
    val isNew: Boolean,
    val meta: Meta,
    val url: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeInt(if (isNew) 1 else 0)
        // Meta is written inline, so reading it with Meta.CREATOR at the same position keeps url
        // aligned.
        meta.writeToParcel(parcel, flags)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Audio> {
        override fun createFromParcel(parcel: Parcel): Audio {
            // Reads in write order; any non-zero int becomes true, and a null tag or url throws.
            return Audio(
                parcel.readString()!!,
                parcel.readInt()!= 0,
                Meta.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Audio?> {
            return arrayOfNulls(size)
        }
    }
}
