/*
 * Detail carries one item's metadata and converts it to and from an Android Parcel. writeToParcel
 * writes every field in a fixed sequence, handing the nested DataInfo to its own writeToParcel,
 * and CREATOR.createFromParcel reads them back in exactly that sequence, so adding, removing or
 * reordering a field on one side must be mirrored on the other.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Detail(
    val commentCount: Int,
    val createdAt: String?,
    val data: DataInfo,
    val duration: String?,
    val id: Int,
    val introduction: String?,
    var isCollected: Boolean = false,
    val name: String,
    val status: String?,
    val type: String?,
    val updatedAt: String?,
    var resourceId: Int = -1,
    val viewCount: Int?,
    val tag: String?,
    val cover:String?,
    val viewCountFormatByWan:String?,
    val createdDate:String?,
) : Parcelable {
    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(commentCount)
        out.writeString(createdAt)
        // DataInfo is written inline with no null marker, so it must be restored at this same
        // position by DataInfo.CREATOR.
        data.writeToParcel(out,flags)
        out.writeString(duration)
        out.writeInt(id)
        out.writeString(introduction)
        // Parcel has no boolean write here, so true becomes 1 and false 0; the reader treats any
        // non-zero int as true.
        out.writeInt(if (isCollected) 1 else 0)
        out.writeString(name)
        out.writeString(status)
        out.writeString(type)
        out.writeString(updatedAt)
        out.writeInt(resourceId)
        // A null viewCount is written as a single 0; otherwise a 1 marker precedes the value
        out.writeInt(if (viewCount == null) 0 else {
            out.writeInt(1)
            viewCount
        })
        out.writeString(tag)
        out.writeString(cover)
        out.writeString(viewCountFormatByWan)
        out.writeString(createdDate)

    }

    companion object CREATOR : Parcelable.Creator<Detail> {
        override fun createFromParcel(parcel: Parcel): Detail {
            // Because name is non-nullable, a null string read back is replaced by an empty
            // string.
            return Detail(
                commentCount = parcel.readInt(),
                createdAt = parcel.readString(),
                data = DataInfo.CREATOR.createFromParcel(parcel),
                duration = parcel.readString(),
                id = parcel.readInt(),
                introduction = parcel.readString(),
                isCollected = parcel.readInt() != 0,
                name = parcel.readString() ?: "",
                status = parcel.readString(),
                type = parcel.readString(),
                updatedAt = parcel.readString(),
                resourceId = parcel.readInt(),
                viewCount = if (parcel.readInt() == 0) null else {
                    // Reached only when the marker was non-zero; a viewCount of 42 is written as 1
                    // then 42 and restored as 42.
                    parcel.readInt()
                },
                tag = parcel.readString(),
                cover = parcel.readString(),
                viewCountFormatByWan = parcel.readString(),
                createdDate = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Detail?> {
            return arrayOfNulls(size)
        }

    }


}
