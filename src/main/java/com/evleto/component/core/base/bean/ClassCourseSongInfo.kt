/*
 * Parcels a class id with optional slide and course ids, writing each nullable Int as a 0/1
 * presence flag followed by the value only when present.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

class ClassCourseSongInfo(
    val classId: String,
    val slideId: Int?,
    val courseId: Int? = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classId)
        // A null slide writes a lone 0, while slide 5 writes 1 then 5; the reader must check this
        // flag before reading a second int.
        if (slideId == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(slideId)
        }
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

    companion object CREATOR : Parcelable.Creator<ClassCourseSongInfo> {
        override fun createFromParcel(parcel: Parcel): ClassCourseSongInfo {
            return ClassCourseSongInfo(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClassCourseSongInfo?> {
            return arrayOfNulls(size)
        }
    }
}
