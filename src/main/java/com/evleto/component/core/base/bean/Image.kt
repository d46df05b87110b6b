/*
 * Describes an image by an optional new-flag, optional Meta and URL, and moves it through a
 * Parcel. Nullable isNew and meta are each preceded by a presence flag, and createFromParcel reads
 * everything back in write order.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 图片对象
 */
data class Image(
    val isNew: Boolean?,
    val meta: Meta?,
    val url: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isNew == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // true writes 1,1, false writes 1,0, and null writes only 0.
            parcel.writeInt(if (isNew) 1 else 0)
        }

        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Meta is written inline by its own writeToParcel, so Meta.CREATOR must read the same
            // layout.
            meta.writeToParcel(parcel, flags)
        }
        parcel.writeString(url)
    }

    class Creator : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() != 0) Meta.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = Creator()
    }
}
