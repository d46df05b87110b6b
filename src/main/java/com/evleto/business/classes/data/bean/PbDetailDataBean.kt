/*
 * Holds an optional Bgm, an optional list of Card and an isJSON flag, and can travel in a Parcel.
 * It uses the same 0/1 presence markers as its parent bean. The card list is written as a count
 * followed by each card in order, so the reader knows how many Card reads to make.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class PbDetailDataBean(
    val bgm: Bgm?,
    val cards: List<Card>?,
    val isJSON: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (bgm == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bgm.writeToParcel(dest, flags)
        }
        if (cards == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Two cards are written as 1, 2, then card one and card two.
            dest.writeInt(cards.size)
            cards.forEach { card ->
                card.writeToParcel(dest, flags)
            }
        }
        // The flag is stored as 1 or 0 and read back as nonzero means true.
        dest.writeInt(if (isJSON) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PbDetailDataBean> {
        override fun createFromParcel(source: Parcel): PbDetailDataBean {
            return PbDetailDataBean(
                source.readInt().run {
                    if (this == 0) {
                        null
                    } else {
                        Bgm.CREATOR.createFromParcel(source)
                    }
                },
                source.readInt().run {
                    if (this == 0) {
                        null
                    } else {
                        // A stored size of 0 makes 1..0 an empty range, so an empty list comes
                        // back rather than null.
                        val size = source.readInt()
                        val cards = ArrayList<Card>(size)
                        for (i in 1..size) {
                            val card = Card.CREATOR.createFromParcel(source)
                            cards.add(card)
                        }
                        cards
                    }
                },
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PbDetailDataBean?> {
            return arrayOfNulls(size)
        }

    }
}
