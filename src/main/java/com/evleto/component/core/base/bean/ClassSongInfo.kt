/*
 * Parcels a class id and a slide id, which are always written, followed by an optional course id
 * guarded by a presence flag.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class ClassSongInfo(
    val classId: Int,
    val slideId: Int,
    val courseId: Int? = 0
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        parcel.writeInt(slideId)
        // A null course writes a lone 0, while course 7 writes 1 then 7; this must mirror the read
        // in createFromParcel.
        if (courseId == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(courseId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassSongInfo> {
        override fun createFromParcel(parcel: Parcel): ClassSongInfo {
            return ClassSongInfo(
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClassSongInfo?> {
            return arrayOfNulls(size)
        }
    }
}
