/*
 * Parcelable holder of one nullable id; its parcel form is that single string.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

/** The word card a sentence points at (`Sentence.selectWordCard`). */
class SelectWordCard(val id: String?) : Parcelable {
    /**
     * Reads the one string that writeToParcel writes; if fields are added, reads and writes must
     * stay in the same order.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectWordCard> {
        override fun createFromParcel(parcel: Parcel) = SelectWordCard(parcel)
        override fun newArray(size: Int): Array<SelectWordCard?> = arrayOfNulls(size)
    }
}
