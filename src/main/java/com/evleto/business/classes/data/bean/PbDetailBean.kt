/*
 * Holds a detail record that Android can pass in a Parcel. writeToParcel writes every field in a
 * fixed order, and CREATOR.createFromParcel reads them back in that same order. Each nullable
 * value that is not a string (the nested data, viewCount and supportDubbing) is preceded by a 0/1
 * presence marker. The nested PbDetailDataBean writes and reads its own part of the parcel.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class PbDetailBean(
    val commentCount: Int,
    val cover: String?,
    val createdAt: String?,
    val data: PbDetailDataBean?,
    val duration: String?,
    val id: Int,
    val introduction: String?,
    var isCollected: Boolean,
    val name: String?,
    val remark: String?,
    val resourceZipUrl: String?,
    val status: String?,
    val tag: String?,
    val type: String?,
    val updatedAt: String?,
    val viewCount: Int?,
    val supportDubbing: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly, so any new field has
     * to be inserted at the same position in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(commentCount)
        dest.writeString(cover)
        dest.writeString(createdAt)
        // A null writes only the marker 0. Otherwise 1 is followed by the nested bean's own
        // fields, inline in the same parcel.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
        dest.writeString(duration)
        dest.writeInt(id)
        dest.writeString(introduction)
        // The Boolean is stored as an int: 1 for true, 0 for false.
        dest.writeInt(if (isCollected) 1 else 0)
        dest.writeString(name)
        dest.writeString(remark)
        dest.writeString(resourceZipUrl)
        dest.writeString(status)
        dest.writeString(tag)
        dest.writeString(type)
        dest.writeString(updatedAt)
        // A viewCount of 42 is written as 1 then 42, and null is written as a single 0.
        if (viewCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(viewCount)
        }
        // This keeps three states: null writes 0, true writes 1,1 and false writes 1,0.
        if (supportDubbing == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (supportDubbing) 1 else 0)
        }
    }


    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<PbDetailBean> {
        override fun createFromParcel(source: Parcel): PbDetailBean {
            return PbDetailBean(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readInt().run {
                    // Any nonzero marker counts as present, and the nested bean is then read from
                    // the current parcel position.
                    if (this == 0) {
                        null
                    } else {
                        PbDetailDataBean.CREATOR.createFromParcel(source)
                    }
                },
                source.readString(),
                source.readInt(),
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt().run {
                    if (this == 0) {
                        null
                    } else {
                        source.readInt()
                    }
                },
                source.readInt().run {
                    if (this == 0) {
                        null
                    } else {
                        // Any nonzero value after the presence marker reads as true.
                        source.readInt() != 0
                    }
                }
            )
        }

        /**
         * The array holds only nulls, at the requested size.
         */
        override fun newArray(size: Int): Array<PbDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
