/*
 * Holds a teacher's id, nickname, avatar and introduction strings. They are written to and read
 * from a Parcel as four strings in that fixed order.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Teacher(
    val id: String,
    val nickname: String,
    val avatar: String,
    val introduction: String
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel wrote them. A null string read from the parcel
     * throws at the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(introduction)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Teacher> {
        override fun createFromParcel(parcel: Parcel): Teacher {
            return Teacher(parcel)
        }

        override fun newArray(size: Int): Array<Teacher?> {
            return arrayOfNulls(size)
        }
    }
}
