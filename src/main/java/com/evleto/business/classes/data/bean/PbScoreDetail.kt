/*
 * Flattens a set of four nullable score strings (total, pron, integrity, fluency) into an Android
 * Parcel and rebuilds it from one. writeToParcel writes the fields in constructor order. The
 * nested Creator reads them back in that same order through the static CREATOR field.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

class PbScoreDetail(
        val totalScore: String?,
        val pron: String?,
        val integrity: String?,
        val fluency: String?
): Parcelable {
        /**
         * Writes four strings in a fixed order that createFromParcel relies on, so reordering or
         * adding a field here needs the same change there.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(this.totalScore)
                out.writeString(this.pron)
                out.writeString(this.integrity)
                out.writeString(this.fluency)
        }
        companion object {
                @JvmField val CREATOR: Parcelable.Creator<PbScoreDetail> = Creator()
        }

        class Creator : Parcelable.Creator<PbScoreDetail> {
                /**
                 * Each readString maps positionally to a constructor argument, and a null written
                 * earlier comes back as null.
                 */
                override fun createFromParcel(parcel: Parcel): PbScoreDetail {
                        val scores: PbScoreDetail = PbScoreDetail(
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString()
                        )
                        return scores
                }

                override fun newArray(size: Int): Array<PbScoreDetail?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }
}
