/*
 * A mutable record for one dated entry, holding a title and an optional list of Word cards, that
 * moves through an Android Parcel. Every property has a default, so it can be built empty and
 * filled in later. writeToParcel writes the properties in declaration order, with the boolean as 1
 * or 0. The word list goes last, as a presence flag, a size and then each Word's parcel data.
 * Creator.createFromParcel reads them back in the same order, and WeekInfo reads nested WordDetail
 * records through the companion CREATOR.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class WordDetail(
    var indexType: Int = 273,
    var indexName: String = "Week",
    var isExpand: Boolean = false,
    var time: String? = null,
    var timestamp: String? = null,
    var day: String? = null,
    var type: String? = null,
    var courseId: String? = null,
    var title: String? = null,
    var words: ArrayList<Word>? = null
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(indexType)
        parcel.writeString(indexName)
        parcel.writeInt(if (isExpand) 1 else 0)
        parcel.writeString(time)
        parcel.writeString(timestamp)
        parcel.writeString(day)
        parcel.writeString(type)
        parcel.writeString(courseId)
        parcel.writeString(title)
        // Inside apply, this is the nullable words list itself.
        words.apply {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.size)
                this.forEach {
                    it.writeToParcel(parcel, flags)
                }
            }
        }

    }
    class Creator : Parcelable.Creator<WordDetail> {
        override fun createFromParcel(parcel: Parcel): WordDetail {
            // indexName is non-null, so a parcel from writeToParcel always holds a string here.
            // The list flag is read before the size, and the size is read once as the repeat
            // count.
            return WordDetail(parcel.readInt(),parcel.readString()!!,parcel.readInt() != 0,parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),if (parcel.readInt() != 0) ArrayList<Word>().apply {
                repeat(parcel.readInt()) {
                    add(Word.CREATOR.createFromParcel(parcel))
                }
            } else null)
        }

        override fun newArray(size: Int): Array<WordDetail?> {
            return arrayOfNulls(size)
        }
    }
    companion object CREATOR: Parcelable.Creator<WordDetail> by Creator()
}
