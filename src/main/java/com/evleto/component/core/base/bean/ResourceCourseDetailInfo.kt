/*
 * Carries a count, a class id and an optional list of DetailInfo rows through an Android Parcel.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them: count,
 * classId, then the list. CREATOR hands incoming parcels to that constructor.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class ResourceCourseDetailInfo(
    val count: Int,
    var classId: String,
    val rows: ArrayList<DetailInfo>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) {
            val listSize = parcel.readInt()
            val list = ArrayList<DetailInfo>(listSize)
            for (i in 0 until listSize) {
                // Each row is read by DetailInfo's own CREATOR, so its layout must match the
                // row.writeToParcel call in writeToParcel.
                list.add(DetailInfo.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.count)
        parcel.writeString(this.classId)
        if (this.rows == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rows.size)
            for (row in rows) {
                row.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ResourceCourseDetailInfo> {
        override fun createFromParcel(parcel: Parcel): ResourceCourseDetailInfo {
            return ResourceCourseDetailInfo(parcel)
        }

        override fun newArray(size: Int): Array<ResourceCourseDetailInfo?> {
            return arrayOfNulls(size)
        }
    }


}
