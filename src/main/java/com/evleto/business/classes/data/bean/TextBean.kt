/*
 * Holds one optional text string and parcels it as a single string entry, with null allowed in
 * both directions.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class TextBean(
    val text: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    /**
     * The constructor reads exactly this one string, so any new field must be written and read at
     * the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextBean> {
        override fun createFromParcel(parcel: Parcel): TextBean {
            return TextBean(parcel)
        }

        override fun newArray(size: Int): Array<TextBean?> {
            return arrayOfNulls(size)
        }
    }

}
