/*
 * Carries one word card through an Android Parcel: optional image, dynamic image and audio, three
 * texts, an accessibility flag, a group, an optional SelectWord card and a status code.
 * writeToParcel writes each nullable object as a 0 or 1 flag, followed by the object's own parcel
 * data when the flag is 1. The strings, the boolean and the status go in directly.
 * Creator.createFromParcel rebuilds the card by reading the values back in exactly that order. The
 * companion CREATOR delegates to a Creator instance and is what other classes, such as WordDetail,
 * call to read a Word.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class Word(
    val image: Image?,
    val dynamicImage: Image?,
    val audio: Audio?,
    val text: String?,
    val textCN: String?,
    val sentence: String?,
    val accessible: Boolean,
    val group: String?,
    val selectWordCard: SelectWord?,
    val status: Int,
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        if (dynamicImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dynamicImage.writeToParcel(parcel, flags)
        }
        if (audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }
        parcel.writeString(text)
        parcel.writeString(textCN)
        parcel.writeString(sentence)
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (accessible) 1 else 0)
        parcel.writeString(group)
        if (selectWordCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            selectWordCard.writeToParcel(parcel, flags)
        }
        parcel.writeInt(status)
    }
    class Creator : Parcelable.Creator<Word> {
        override fun createFromParcel(parcel: Parcel): Word {
            val image = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
            val dynamicImage = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel)
            val audio = if (parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel)
            // Kotlin evaluates arguments left to right, so the argument order here is the read
            // order. Reordering the arguments or the constructor parameters would misalign every
            // later read.
            return Word(image,dynamicImage,audio,parcel.readString(),parcel.readString(),parcel.readString(),parcel.readInt() != 0,parcel.readString(), if (parcel.readInt() == 0) null else SelectWord.CREATOR.createFromParcel(parcel),parcel.readInt())
        }

        override fun newArray(size: Int): Array<Word?> {
            return arrayOfNulls(size)
        }
    }
    companion object CREATOR: Parcelable.Creator<Word> by Creator()
}
