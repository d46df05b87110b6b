/*
 * Holds one voice record whose fields are all nullable strings or nullable booleans, and flattens
 * it to and from an Android Parcel. writeToParcel and the Parcel constructor walk the fields in
 * the same fixed order, and CREATOR routes unparceling to that constructor, so any field change
 * must be made in both places together.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

class PbVoiceRecord(
    val recordStartedAt: String? = null,
    val count: String? = null,
    val starCount: String? = null,
    var starAvgCount: String? = null,
    val isFinishPlay: Boolean? = false,
    val isFinishVoice: Boolean? = false,
    val slideId: String? = null,
    val id: String? = null,
    val userId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null) : Parcelable {
    // Nullable booleans are stored as a presence flag followed by the value
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt() != 0,
        if (source.readInt() == 0) null else source.readInt() != 0,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(recordStartedAt)
        writeString(count)
        writeString(starCount)
        writeString(starAvgCount)
        // The flag is written even when the value is absent: true writes 1 then 1, false writes 1
        // then 0, and null writes only 0, so the reading constructor skips the second read.
        writeInt(if (isFinishPlay == null) 0 else 1)
        isFinishPlay?.let { writeInt(if (it) 1 else 0) }
        writeInt(if (isFinishVoice == null) 0 else 1)
        isFinishVoice?.let { writeInt(if (it) 1 else 0) }
        writeString(slideId)
        writeString(id)
        writeString(userId)
        writeString(createdAt)
        writeString(updatedAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PbVoiceRecord> = object : Parcelable.Creator<PbVoiceRecord> {
            override fun createFromParcel(source: Parcel): PbVoiceRecord = PbVoiceRecord(source)
            override fun newArray(size: Int): Array<PbVoiceRecord?> = arrayOfNulls(size)
        }
    }
}
