/*
 * Models one sentence entry with optional audio, image and word-card parts, and moves it through
 * Android Parcels. writeToParcel writes the fields in a fixed order and puts an int marker before
 * each nullable nested object, 0 for absent and 1 for present. The Parcel constructor reads them
 * back in the same order, so the two must change together.
 */
package com.evleto.business.classes.data.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class Sentence(
    var keyName: String?,
    var audioRecordType: String?,
    val audio: Audio?,
    var image: Image?,
    val sentence: String,
    val translation: String,
    val textPosition: String,
    val selectWordCard: SelectWordCard?,
    val wordCardId: String?,
    val tag: String?,
    val text: String?,
    val title: String?,
    val content: String?
) : Parcelable {
    /**
     * Each marker int decides whether the nested creator runs: 0 gives null with nothing more
     * read, so an absent object uses only one int. The three !! reads throw if sentence,
     * translation or textPosition come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else Audio.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it == 0) null else parcelableCreator<Image>().createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else SelectWordCard.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyName)
        parcel.writeString(audioRecordType)
        if (audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }
        // Copied into a local because image is a var property, which Kotlin will not smart-cast
        // after the null check.
        val image = this.image
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        parcel.writeString(sentence)
        parcel.writeString(translation)
        parcel.writeString(textPosition)
        if (selectWordCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectWordCard.writeToParcel(parcel, flags)
        }
        parcel.writeString(wordCardId)
        parcel.writeString(tag)
        parcel.writeString(text)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sentence> {
        override fun createFromParcel(parcel: Parcel): Sentence {
            return Sentence(parcel)
        }

        override fun newArray(size: Int): Array<Sentence?> {
            return arrayOfNulls(size)
        }
    }
}
