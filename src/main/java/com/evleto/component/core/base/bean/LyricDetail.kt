/*
 * Carries a lyric's url, its Meta and an isNew flag through a Parcel, written as url, then Meta's
 * own fields inline with no presence flag, then isNew as an int.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class LyricDetail(val url: String, val meta: Meta, val isNew: Boolean) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LyricDetail> = object : Parcelable.Creator<LyricDetail> {
            // Reads in the same order writeToParcel writes; url must be non-null or the !! throws,
            // and any nonzero int reads as true.
            override fun createFromParcel(parcel: Parcel): LyricDetail = LyricDetail(parcel.readString()!!, Meta.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)
            override fun newArray(size: Int): Array<LyricDetail?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        meta.writeToParcel(out, flags)
        out.writeInt(if (isNew) 1 else 0)
    }

}
