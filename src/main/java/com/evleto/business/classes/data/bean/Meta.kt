/*
 * Parcelable holder of duration, height, size and width, written and read in a fixed order.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Meta(
    val duration: Long,
    val height: Int,
    val size: Long,
    val width: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order is long, int, long, int. createFromParcel reads in this order, and LyricDetail
        // embeds these values inline, so reordering breaks both.
        parcel.writeLong(duration)
        parcel.writeInt(height)
        parcel.writeLong(size)
        parcel.writeInt(width)
    }

    companion object CREATOR : Parcelable.Creator<Meta> {
        override fun createFromParcel(parcel: Parcel): Meta {
            // The reads match the constructor order duration, height, size, width, the same order
            // as writeToParcel.
            return Meta(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Meta?> {
            return arrayOfNulls(size)
        }
    }
}
