/*
 * Groups an optional Audio, Image, Video and VideoCover so they can be passed through an Android
 * Parcel. Each nested object is written behind an int presence flag, and the secondary constructor
 * reads these back in the same order.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class StationAudio(
    val audio: Audio?,
    val image: Image?,
    val video: Video?,
    val videoCover: VideoCover?

) : Parcelable {
    /**
     * Reads a flag before each object in the order audio, image, video, videoCover. A flag of 0
     * yields null, and any other value reads the nested object.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Video.CREATOR.createFromParcel(parcel),

        if (parcel.readInt() == 0) null else VideoCover.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes 0 for a null field, or 1 followed by the object's own parcel data. The field order
     * must match the constructor's, or later fields would be read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video.writeToParcel(parcel, flags)
        }
        if (videoCover == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoCover.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates the creator through the static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<StationAudio> {
        override fun createFromParcel(parcel: Parcel): StationAudio {
            return StationAudio(parcel)
        }

        override fun newArray(size: Int): Array<StationAudio?> {
            return arrayOfNulls(size)
        }
    }
}
