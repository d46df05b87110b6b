/*
 * Carries the details of one resource and flattens them to a Parcel. Ids, index and count go as
 * ints and text fields as strings, while the optional slidesInfo sits behind a 0/1 flag. The
 * constructor reads them in the same order writeToParcel writes them.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ResourceDetailInfo(
    val id: Int,
    val type: String,
    val name: String,
    val introduction: String,
    val cover: String,
    val index: Int,
    val slidesInfo: SlidesInfo?,
    val slideCount: Int,
    val status: String
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        if(source.readInt()==0){null} else{SlidesInfo.CREATOR.createFromParcel(source)},
        source.readInt(),
        source.readString()!!
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(type)
        writeString(name)
        writeString(introduction)
        writeString(cover)
        writeInt(index)
        // Flag 1 is followed by SlidesInfo's own fields, while flag 0 writes nothing more, and
        // slideCount comes next.
        writeInt(if(slidesInfo==null){0}else{1})
        slidesInfo?.writeToParcel(dest, flags)
        writeInt(slideCount)
        writeString(status)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceDetailInfo> = object : Parcelable.Creator<ResourceDetailInfo> {
            override fun createFromParcel(source: Parcel): ResourceDetailInfo = ResourceDetailInfo(source)
            override fun newArray(size: Int): Array<ResourceDetailInfo?> = arrayOfNulls(size)
        }
    }
}
