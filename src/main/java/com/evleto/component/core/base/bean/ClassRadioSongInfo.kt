/*
 * Parcels a class id and an optional slide id, putting a presence flag before the slide id so a
 * null value survives the round trip.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

class ClassRadioSongInfo(
    val classId: String,
    val slideId: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(classId)
        // A null slide writes only 0; slide 3 writes 1 then 3.
        if (slideId == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(slideId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClassRadioSongInfo> {
        override fun createFromParcel(parcel: Parcel): ClassRadioSongInfo {
            return ClassRadioSongInfo(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClassRadioSongInfo?> {
            return arrayOfNulls(size)
        }
    }


}
