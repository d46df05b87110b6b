/*
 * Parcels a voice record of fourteen nullable strings plus an optional nested PbScoreDetail.
 * writeToParcel emits fields in declaration order and wraps the score detail in an int presence
 * flag. Creator.createFromParcel reads them back in the same order, starting from an empty PbVoice
 * and assigning each var. A field added to one side but not the other, or placed at a different
 * position, shifts every value that follows it.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every parameter defaults to null, which gives the no-argument constructor that createFromParcel
 * starts from.
 */
data class PbVoice(
        var id: String? = null,
        var babyId: String? = null,
        var userId: String? = null,
        var query: String? = null,
        var url: String? = null,
        var star: String? = null,
        var score: String? = null,
        var scoreDetail: PbScoreDetail? = null,
        var imageUrl: String? = null,
        var category: String? = null,
        var slideId: String? = null,
        var recordStartedAt: String? = null,
        var weight: String? = null,
        var createdAt: String? = null,
        var updatedAt: String? = null
) : Parcelable {
        /**
         * Zero means no file descriptors are written.
         */
        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(id)
                parcel.writeString(babyId)
                parcel.writeString(userId)
                parcel.writeString(query)
                parcel.writeString(url)
                parcel.writeString(star)
                parcel.writeString(score)
                // A leading 0/1 flag marks whether a score detail follows
                if(scoreDetail== null) parcel.writeInt(0) else {
                        parcel.writeInt(1)
                        // The detail's four strings are written inline rather than as a tagged
                        // Parcelable, so the reader must call PbScoreDetail.CREATOR directly. A
                        // present detail adds an int 1 and four strings, and an absent one adds
                        // only an int 0.
                        scoreDetail!!.writeToParcel(parcel,flags)
                }
                // These seven strings follow the optional block, so their read position depends on
                // the flag having been read correctly.
                parcel.writeString(imageUrl)
                parcel.writeString(category)
                parcel.writeString(slideId)
                parcel.writeString(recordStartedAt)
                parcel.writeString(weight)
                parcel.writeString(createdAt)
                parcel.writeString(updatedAt)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<PbVoice> = Creator()
        }

        class Creator : Parcelable.Creator<PbVoice> {
                override fun createFromParcel(parcel: Parcel): PbVoice {
                        // apply assigns each property in turn on a fresh instance, so the
                        // statement order here is the read order and must mirror writeToParcel.
                        return PbVoice().apply {
                                id = parcel.readString()
                                babyId = parcel.readString()
                                userId = parcel.readString()
                                query = parcel.readString()
                                url = parcel.readString()
                                star = parcel.readString()
                                score = parcel.readString()
                                // A flag of 0 yields null, and any other value triggers a read of
                                // exactly four strings for the nested detail.
                                scoreDetail = if(parcel.readInt()==0) null else PbScoreDetail.CREATOR.createFromParcel(parcel)
                                imageUrl = parcel.readString()
                                category = parcel.readString()
                                slideId = parcel.readString()
                                recordStartedAt = parcel.readString()
                                weight = parcel.readString()
                                createdAt = parcel.readString()
                                updatedAt = parcel.readString()
                        }
                }

                /**
                 * Returns an array of nulls of the given size, as Parcelable.Creator requires.
                 */
                override fun newArray(size: Int): Array<PbVoice?> {
                        return arrayOfNulls(size)
                }
        }
}
