/*
 * Identifies a station song by stationId with optional slide ids, and parcels them as stationId,
 * then an optional slideId, then bannerSlideId.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class RadioSongInfo(val stationId: String,
                         val slideId: Int? = null,
                         val bannerSlideId: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadioSongInfo> = object : Parcelable.Creator<RadioSongInfo> {
            override fun createFromParcel(parcel: Parcel): RadioSongInfo = RadioSongInfo(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<RadioSongInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(stationId)
        // The let block writes the presence flag 1 and yields the id for the outer writeInt, so
        // slideId 7 writes 1, 7, while null falls to ?: and writes a single 0.
        out.writeInt(
                slideId?.let {
                    out.writeInt(1)
                    it
                } ?: 0
        )
        out.writeString(bannerSlideId)
    }

}
