/*
 * Parcelable key and label pair, both nullable, written and read as two strings with the key
 * first.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class SelectWord(
    val key: String?,
    val label: String?
): Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectWord> {
        override fun createFromParcel(parcel: Parcel): SelectWord {
            return SelectWord(parcel)
        }

        override fun newArray(size: Int): Array<SelectWord?> {
            return arrayOfNulls(size)
        }
    }

}
