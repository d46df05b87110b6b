/*
 * Wraps a single url string so it can pass through an Android Parcel as one string.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class SRTBean(
    val url: String
): Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SRTBean> {
        override fun createFromParcel(parcel: Parcel): SRTBean {
            return SRTBean(parcel)
        }

        override fun newArray(size: Int): Array<SRTBean?> {
            return arrayOfNulls(size)
        }
    }

}
