/*
 * Carries one content item's details between Android components through a Parcel. writeToParcel
 * writes every field in a fixed order, and Creator.createFromParcel reads them back in that same
 * order. Nullable Int and Boolean fields are each preceded by a presence flag. The nested
 * DataInfoBean is written inline by its own writeToParcel and read back through its CREATOR, so
 * this class and that one must stay in step.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class DetailInfo(
    val id:                    Int,
    val name:                  String,
    val data:                  DataInfoBean,
    val cover:                 String,
    val duration:              String?,
    val viewCount:             Int?,
    val commentCount:          Int?,
    val createdAt:             String?,
    val viewCountFormatByWan:  String?,
    var isCollected:     Boolean?,
    val createdDate:           String,
    val accessible:            Boolean,
    val introduction:          String?,
    val status:                Int,
    val type:                  String?,
    val updatedAt:             String?,
    var resourceId:            Int?,
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(id)
            writeString(name)
            // data is non-null, so it is written straight away with no presence flag before it.
            data.writeToParcel(this, flags)
            writeString(cover)
            writeString(duration)
            // A flag of 0 means null and nothing follows; 1 means the value follows. For example,
            // viewCount 5 writes 1 then 5, and null writes only 0.
            if (viewCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(viewCount)
            }
            if (commentCount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(commentCount)
            }
            writeString(createdAt)
            writeString(viewCountFormatByWan)
            // The Boolean takes two ints: a flag, then 1 or 0. So true writes 1,1, false writes
            // 1,0, and null writes 0.
            if (isCollected == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isCollected!!) 1 else 0)
            }
            writeString(createdDate)
            // accessible is non-null, so it takes a single int with no flag.
            writeInt(if (accessible) 1 else 0)
            writeString(introduction)
            writeInt(status)
            writeString(type)
            writeString(updatedAt)
            if (resourceId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(resourceId!!)
            }
        }
    }

    class Creator : Parcelable.Creator<DetailInfo> {
        override fun createFromParcel(parcel: Parcel): DetailInfo {
            val id = parcel.readInt()
            val name = parcel.readString()
            val data = DataInfoBean.CREATOR.createFromParcel(parcel)
            val cover = parcel.readString()
            val duration = parcel.readString()
            // The read order must match writeToParcel exactly; adding a field on one side only
            // would shift every later read. The second readInt runs only when the flag is nonzero.
            val viewCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val commentCount = if (parcel.readInt() == 0) null else parcel.readInt()
            val createdAt = parcel.readString()
            val viewCountFormatByWan = parcel.readString()
            val isCollected : Boolean?
            isCollected = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val createdDate = parcel.readString()
            val accessible = parcel.readInt() != 0
            val introduction = parcel.readString()
            val status = parcel.readInt()
            val type = parcel.readString()
            val updatedAt = parcel.readString()
            val resourceId = if (parcel.readInt() == 0) null else parcel.readInt()
            return DetailInfo(
                id,
                name!!,
                data,
                cover!!,
                duration,
                viewCount,
                commentCount,
                createdAt,
                viewCountFormatByWan,
                isCollected,
                createdDate!!,
                accessible,
                introduction,
                status,
                type,
                updatedAt,
                resourceId
            )
        }

        override fun newArray(size: Int): Array<DetailInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailInfo> = Creator()
    }
}
