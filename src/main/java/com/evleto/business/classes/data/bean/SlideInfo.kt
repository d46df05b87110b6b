/*
 * Carries a slide's optional id and type through a Parcel. A presence flag goes before the id so a
 * null id survives the round trip, and the constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class SlideInfo(
    val id: Int?,
    val type: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        // a leading 0 marks a null id, otherwise the id follows
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For id 5 the parcel gets 1, then 5, then the type. For a null id it gets 0, then the
        // type.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlideInfo> {
        override fun createFromParcel(parcel: Parcel): SlideInfo {
            return SlideInfo(parcel)
        }

        override fun newArray(size: Int): Array<SlideInfo?> {
            return arrayOfNulls(size)
        }
    }

}
