/*
 * Holds optional duration, height, size and width and sends them through a Parcel, where each
 * nullable field becomes a presence int (0 for null, 1 for present) followed by the value only
 * when it is present.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Meta(val duration: Long?, val height: Int?, val size: Long?, val width: Int?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Meta> = object : Parcelable.Creator<Meta> {
            // Fields come back in writing order, duration, height, size, width; a 0 flag skips the
            // value read, so reordering either side shifts every later field.
            override fun createFromParcel(parcel: Parcel): Meta = Meta(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                    )
            override fun newArray(size: Int): Array<Meta?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    /**
     * A null field writes only 0: for width 300 and the rest null, the stream is 0, 0, 0, 1, 300.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        duration?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
        height?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        size?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
        width?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

}
