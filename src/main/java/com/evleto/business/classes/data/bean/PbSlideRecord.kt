/*
 * Carries a slide record of five nullable strings (id, name, cover, tag, viewCount) through an
 * Android Parcel. writeToParcel and Creator.createFromParcel must agree on field order, because
 * the parcel holds values without names. As a data class it also gains value-based equals,
 * hashCode and copy over those five fields.
 */
package com.evleto.business.classes.data.bean

import android.os.Parcel
import android.os.Parcelable

data class PbSlideRecord(
        val id: String?,
        val name: String?,
        val cover: String?,
        val tag: String?,
        val viewCount: String?
): Parcelable {
        /**
         * Order here is id, name, cover, tag, viewCount, which matches the constructor parameters
         * that createFromParcel fills positionally.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(this.id)
                out.writeString(this.name)
                out.writeString(this.cover)
                out.writeString(this.tag)
                out.writeString(this.viewCount)
        }
        companion object {
                @JvmField val CREATOR: Parcelable.Creator<PbSlideRecord> = Creator()
        }

        class Creator : Parcelable.Creator<PbSlideRecord> {
                /**
                 * Any mismatch in the number or order of reads against writeToParcel would shift
                 * every later value into the wrong property.
                 */
                override fun createFromParcel(parcel: Parcel): PbSlideRecord {
                        val record: PbSlideRecord =
                                PbSlideRecord(
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString(),
                                        parcel.readString()
                                )
                        return record
                }

                /**
                 * Returns an all-null array of the requested length, for example five slots for
                 * size 5.
                 */
                override fun newArray(size: Int): Array<PbSlideRecord?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * No file descriptors are flattened, so this returns zero.
         */
        override fun describeContents(): Int {
                return 0
        }
}
