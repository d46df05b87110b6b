/*
 * Carries a url, an isNew flag and a nested Meta across Android Parcels.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class SRTBean(
    val url: String,
    val isNew: Boolean,
    val meta: Meta
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, and isNew comes back true for any
     * nonzero int. If url is read as null, the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt() != 0,
        Meta.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(if (isNew) 1 else 0)
        meta.writeToParcel(parcel, flags)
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
