/*
 * Bundles a voice list, a voice record and a slide record into one Parcelable response. Each part
 * is written behind an int flag of 0 or 1, and the list also carries its size. The constructor
 * reads flags, size and nested objects back in exactly the order writeToParcel emits them.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class PbVoiceResponseBean(
        val voiceList: ArrayList<PbVoice>?,
        val voiceRecord: PbVoiceRecord?,
        val slideRecord: PbSlideRecord?) : Parcelable {
    // Each nullable field is preceded by a presence flag
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else {
            // The size follows the presence flag, and each element is then read by PbVoice's
            // CREATOR, consuming exactly what its writeToParcel wrote.
            val size = source.readInt()
            ArrayList<PbVoice>(size).apply { repeat(size) { add(PbVoice.CREATOR.createFromParcel(source)) } }
        },
        if (source.readInt() == 0) null else PbVoiceRecord.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else PbSlideRecord.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (voiceList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(voiceList.size)
            voiceList.forEach { it.writeToParcel(dest, flags) }
        }
        // Nested records are written inline without a length, so a mismatch in any nested layout
        // shifts every later read. Example: a null list, a present record and a null slide record
        // give 0, 1, the record's fields, then 0.
        if (voiceRecord == null) {
            writeInt(0)
        } else {
            writeInt(1)
            voiceRecord.writeToParcel(dest, flags)
        }
        if (slideRecord == null) {
            writeInt(0)
        } else {
            writeInt(1)
            slideRecord.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PbVoiceResponseBean> = object : Parcelable.Creator<PbVoiceResponseBean> {
            override fun createFromParcel(source: Parcel): PbVoiceResponseBean = PbVoiceResponseBean(source)
            override fun newArray(size: Int): Array<PbVoiceResponseBean?> = arrayOfNulls(size)
        }
    }
}
