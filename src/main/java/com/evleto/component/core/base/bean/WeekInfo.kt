/*
 * Carries a titled week made of an index list of integers and a list of groups of WordDetail
 * records, and moves it through an Android Parcel. writeToParcel writes the title, then each
 * nullable list as a 0 or 1 presence flag followed by its size and elements; each inner group of
 * details gets its own size before its records. Creator.createFromParcel reads the same values in
 * the same order, so any change to one side must be mirrored in the other. Android finds the
 * companion CREATOR, which delegates to a Creator instance, when it rebuilds the object.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class WeekInfo(
    val title: String?,
    val index: ArrayList<Int>?,
    val details: ArrayList<ArrayList<WordDetail>>?,
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A null list writes only flag 0, while an empty list writes flag 1 and size 0, so the two
        // states stay distinct after reading.
        if (index == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(index.size)
            index.forEach {
                parcel.writeInt(it)
            }
        }
        if (details == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For details [[a, b], [c]] the stream after the flag is 2, 2, a, b, 1, c.
            parcel.writeInt(details.size)
            details.forEach {
                parcel.writeInt(it.size)
                it.forEach { word ->
                    word.writeToParcel(parcel, flags)
                }
            }
        }
    }
    class Creator : Parcelable.Creator<WeekInfo> {
        override fun createFromParcel(parcel: Parcel): WeekInfo {
            val title = parcel.readString()
            // The flag has to be read before the size, matching the write order.
            val index = if (parcel.readInt() == 0) null else {

                    val index = parcel.readInt()
                ArrayList<Int>(index).apply {
                    repeat(index) {
                        add(parcel.readInt())
                    }
                }
            }
            val details = if (parcel.readInt() == 0) null else {
                val details = parcel.readInt()
                ArrayList<ArrayList<WordDetail>>(details).apply {
                    repeat(details) {
                        val words = parcel.readInt()
                        add(ArrayList<WordDetail>(words).apply {
                            repeat(words) {
                                add(WordDetail.CREATOR.createFromParcel(parcel))
                            }
                        })
                    }
                }

            }
            return WeekInfo(title,index,
                details)
        }

        override fun newArray(size: Int): Array<WeekInfo?> {
            return arrayOfNulls(size)
        }
    }
    companion object CREATOR: Parcelable.Creator<WeekInfo> by Creator()

}
