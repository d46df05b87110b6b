/*
 * Holds optional audio, image, text, a text list and a settable preview audio url, and makes the
 * card Parcelable. Each nullable nested value is written as a 0/1 presence int followed by its own
 * fields, and the Parcel constructor reads back in writing order: audio, image, text, texts,
 * previewAudioUrl. The list also writes its size after the marker, so two TextBeans go out as 1,
 * 2, then each item.
 */
package com.evleto.business.classes.data.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class Card(
    val audio: Audio?,
    val image: Image?,
    val text: String?,
    val texts: List<TextBean>?,
    var previewAudioUrl: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else with(parcel) {
            // The loop reads exactly the size that writeToParcel wrote after the marker.
            val size = readInt()
            ArrayList<TextBean>(size).apply {
                for (i in 0 until size) {
                    add(TextBean.createFromParcel(parcel))
                }
            }
        },
        parcel.readString()
    ) {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (audio == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            audio.writeToParcel(parcel, flags);
        }
        if (image == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            image.writeToParcel(parcel, flags);
        }
        parcel.writeString(text);
        if (texts == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(texts.size);
            texts.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        // Written last, so it must stay the last value read in the constructor.
        parcel.writeString(previewAudioUrl)
    }


    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}
