/*
 * Parcels a JSON flag plus an optional list of Audio items. It uses the same presence int, count
 * and items layout that DataInfo uses for its audio list.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class DataInfoBean(
    val isJSON: Boolean,
    val audios: ArrayList<Audio>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is isJSON and then the list, and createFromParcel reads them back in that
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(if (isJSON) 1 else 0)

            if (audios == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(audios.size)
                for (audio in audios) {
                    audio.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataInfoBean> = Creator()
    }

    class Creator : Parcelable.Creator<DataInfoBean> {
        override fun createFromParcel(source: Parcel): DataInfoBean {
            val isJSON = source.readInt() != 0
            // A null list was written as a single 0. Otherwise the reader takes the count, then
            // decodes that many items with Audio.CREATOR, which must consume exactly what
            // Audio.writeToParcel produced.
            val audios = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                val dataInfoAudioList = ArrayList<Audio>(size)
                for (i in 0 until size) {
                    val item = Audio.CREATOR.createFromParcel(source)
                    dataInfoAudioList.add(item)
                }
                dataInfoAudioList
            }

            return DataInfoBean(
                isJSON,
                audios
            )

        }

        /**
         * Returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<DataInfoBean?> {
            return Array(size) { null }
        }
    }


}
