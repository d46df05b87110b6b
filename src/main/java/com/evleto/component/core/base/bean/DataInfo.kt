/*
 * Flattens a content record into an Android Parcel and rebuilds it from one. The Parcel is written
 * and read as one flat sequence, field by field in a fixed order. writeToParcel and
 * Creator.createFromParcel must keep that order and layout in step. Nested objects are written by
 * their own writeToParcel and read back through their CREATOR. Nullable nested objects and the
 * audio list carry a leading presence int so that null can be told apart on reading.
 */
package com.evleto.component.core.base.bean

import android.os.Parcel
import android.os.Parcelable

data class DataInfo(
    val isJSON: Boolean,
    val articleId: Int,
    val audio: Audio?,
    val image: Image?,
    val video: Video?,
    val videoCover: VideoCover?,
    val lyric: String?,
    val lyricDetail: LyricDetail?,
    val text: String?,
    val chinese: String?,
    val videoSnapshot: String?,
    val SRT: SRTBean?,
    val audios: ArrayList<Audio>?
) : Parcelable {
    /**
     * A return of 0 means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The Boolean is stored as the int 1 or 0, and the reader treats any nonzero int as
            // true.
            writeInt(if (isJSON) 1 else 0)
            writeInt(articleId)
            // Each nullable Parcelable field starts with a presence int: 0 means null and nothing
            // else is written, and 1 means the object's own bytes follow. For example, a null
            // audio and a present image write 0, then 1, then the image's bytes.
            if (audio == null) {
                writeInt(0)
            } else {
                writeInt(1)
                audio.writeToParcel(parcel, flags)
            }
            if (image == null) {
                writeInt(0)
            } else {
                writeInt(1)
                image.writeToParcel(parcel, flags)
            }
            if (video == null) {
                writeInt(0)
            } else {
                writeInt(1)
                video.writeToParcel(parcel, flags)
            }
            if (videoCover == null) {
                writeInt(0)
            } else {
                writeInt(1)
                videoCover.writeToParcel(parcel, flags)
            }
            // Strings need no presence int, because writeString and readString carry null
            // themselves.
            writeString(lyric)
            if (lyricDetail == null) {
                writeInt(0)
            } else {
                writeInt(1)
                lyricDetail.writeToParcel(parcel, flags)
            }
            writeString(text)
            writeString(chinese)
            writeString(videoSnapshot)
            if (SRT == null) {
                writeInt(0)
            } else {
                writeInt(1)
                SRT.writeToParcel(parcel, flags)
            }
            // The list is written as a presence int, then its size, then each Audio back to back
            // with no flag per item. So [a, b] writes 1, 2, a, b, and an empty list writes 1, 0.
            if (audios == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(audios.size)
                for (audioItem in audios) {
                    audioItem.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataInfo> = Creator()
    }

    class Creator : Parcelable.Creator<DataInfo> {
        override fun createFromParcel(source: Parcel): DataInfo {
            // The reads follow the exact order and flag layout of writeToParcel. Changing the
            // order on either side alone shifts every later read onto the wrong bytes.
            val isJSON = source.readInt() != 0
            val articleId = source.readInt()

            val audio = if (source.readInt() == 0) {
                null
            } else {
                Audio.CREATOR.createFromParcel(source)
            }
            val image = if (source.readInt() == 0) {
                null
            } else {
                Image.CREATOR.createFromParcel(source)
            }
            val video = if (source.readInt() == 0) {
                null
            } else {
                Video.CREATOR.createFromParcel(source)
            }
            val videoCover = if (source.readInt() == 0) {
                null
            } else {
                VideoCover.CREATOR.createFromParcel(source)
            }
            val lyric = source.readString()
            val lyricDetail = if (source.readInt() == 0) {
                null
            } else {
                LyricDetail.CREATOR.createFromParcel(source)
            }
            val text = source.readString()
            val chinese = source.readString()
            val videoSnapshot = source.readString()
            val srt = if (source.readInt() == 0) {
                null
            } else {
                SRTBean.CREATOR.createFromParcel(source)
            }

            val audios = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // An empty list is built here when size is 0, so an empty list and null stay
                // distinct after a round trip.
                val dataInfoAudioList = ArrayList<Audio>(size)
                for (i in 0 until size) {
                    val item = Audio.CREATOR.createFromParcel(source)
                    dataInfoAudioList.add(item)
                }
                dataInfoAudioList
            }
            return DataInfo(
                isJSON,articleId,
                audio,
                image,
                video,
                videoCover,
                lyric,
                lyricDetail,
                text,
                chinese,
                videoSnapshot,
                srt, audios
            )

        }

        /**
         * Returns an array of the requested length filled with nulls, for the framework to fill
         * in.
         */
        override fun newArray(size: Int): Array<DataInfo?> {

            return Array(size) { null }
        }
    }


}
