/*
 * Holds a new flag, optional Meta, optional url and settable local path, and makes them
 * Parcelable. Fields are written and read in one fixed order: flag, a presence int, Meta only when
 * that int is 1, url, then local path.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Bgm(
    val isNew: Boolean,
    val meta: Meta?,
    val url: String?,
    var localFilePath: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else Meta.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isNew) 1 else 0)
        // The marker goes before Meta so the reader can tell null apart without consuming Meta's
        // fields.
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            meta.writeToParcel(parcel, flags)
        }
        parcel.writeString(url)
        parcel.writeString(localFilePath)
    }

    companion object CREATOR : Parcelable.Creator<Bgm> {
        override fun createFromParcel(parcel: Parcel): Bgm {
            return Bgm(parcel)
        }

        override fun newArray(size: Int): Array<Bgm?> {
            return arrayOfNulls(size)
        }
    }
}
