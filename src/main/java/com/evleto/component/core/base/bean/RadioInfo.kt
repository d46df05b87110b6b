/*
 * Describes a radio entry and flattens it into a Parcel field by field in constructor order.
 * Nullable strings go straight through writeString and readString, which carry null on their own,
 * while nullable Int, Boolean and the nested StationAudio get a leading 0/1 presence int.
 * createFromParcel must mirror writeToParcel step for step, since the stream holds no field names
 * and one missed or extra read shifts all later fields.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class RadioInfo(val id: Int?, val name: String?, val data: StationAudio?, val cover: String?, val introduction: String?, val duration: String?,
                     val viewCount: String?, val tag: String?, val commentCount: Int?, val createdAt: String?, val viewCountFormatByWan: String?,
                     val isCollected: Boolean?, val createdDate: String?, val accessible: Boolean, val status: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadioInfo> = object : Parcelable.Creator<RadioInfo> {
            // The StationAudio is read by its CREATOR from the same parcel position, right after
            // its presence flag and before cover.
            override fun createFromParcel(parcel: Parcel): RadioInfo = RadioInfo(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else StationAudio.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt()
            )
            override fun newArray(size: Int): Array<RadioInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        id?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeString(name)
        data?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        out.writeString(cover)
        out.writeString(introduction)
        out.writeString(duration)
        out.writeString(viewCount)
        out.writeString(tag)
        commentCount?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeString(createdAt)
        out.writeString(viewCountFormatByWan)
        // isCollected takes two ints when present, so true becomes 1, 1 and false becomes 1, 0,
        // while null is a lone 0.
        isCollected?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
        out.writeString(createdDate)
        // accessible and status are non-null, so they are written without a presence flag and read
        // back directly.
        out.writeInt(if (accessible) 1 else 0)
        out.writeInt(status)
    }

}
