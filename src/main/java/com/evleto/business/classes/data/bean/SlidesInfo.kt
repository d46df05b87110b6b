/*
 * Sends an optional list of Detail rows through a Parcel as a presence flag, a count and each row
 * written inline, then rebuilds the list by reading that same sequence back.
 */
package com.evleto.business.classes.data.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class SlidesInfo(
    val rows: ArrayList<Detail>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // a leading 0 marks a null list, otherwise the size and the items follow
        if (parcel.readInt() == 0) {
            null
        } else {
            // The count bounds the loop, so reading one row too many or too few here would
            // misalign everything read after the list.
            val size = parcel.readInt()
            val list = ArrayList<Detail>(size)
            repeat(size) {
                list.add(parcelableCreator<Detail>().createFromParcel(parcel))
            }
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (rows == null) {
            parcel.writeInt(0)
        } else {
            // An empty list writes 1 then 0, and it comes back as an empty list rather than null.
            parcel.writeInt(1)
            parcel.writeInt(rows.size)
            for (detail in rows) {
                detail.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlidesInfo> {
        override fun createFromParcel(parcel: Parcel): SlidesInfo {
            return SlidesInfo(parcel)
        }

        override fun newArray(size: Int): Array<SlidesInfo?> {
            return arrayOfNulls(size)
        }
    }

}
