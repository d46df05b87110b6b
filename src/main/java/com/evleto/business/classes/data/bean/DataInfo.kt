/*
 * Carries one piece of course material (article id, audio, image, video, lyrics, texts, snapshot
 * and subtitles) and lets it pass through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each nullable non-string
 * field is preceded by an int marker: 0 for null, 1 for present.
 */
package com.evleto.business.classes.data.bean

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class DataInfo(
        val isJSON: Boolean,
        val articleId: Int?,//课文id
        val audio: Audio?,//音频地址集
        val image: Image?,//图片地址
        val video: Video?,//视频地址
        val lyric: String?,//歌词
        val lyricDetail: LyricDetail?,//歌词详情
        val text: String?,//文本
        val chinese: String?,//歌词中文翻译
        val videoSnapshot: String?,//视频封皮
        val SRT: SRTBean?//字幕
): Parcelable {
    /**
     * Reads back exactly what writeToParcel wrote, so a change on one side must be mirrored on the
     * other or later fields read shifted data.
     */
    companion object CREATOR : Parcelable.Creator<DataInfo> {
        override fun createFromParcel(parcel: Parcel): DataInfo {
            // Arguments evaluate left to right, so each marker is read just before its value; for
            // example, a null audio reads marker 0, and the next readInt is the image marker.
            return DataInfo(parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt(), if (parcel.readInt() == 0) null else Audio.CREATOR.createFromParcel(parcel), if (parcel.readInt() == 0) null else parcelableCreator<Image>().createFromParcel(parcel), if (parcel.readInt() == 0) null else Video.CREATOR.createFromParcel(parcel), parcel.readString(), if (parcel.readInt() == 0) null else LyricDetail.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else SRTBean.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<DataInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * isJSON is written as 1 or 0, and the reader treats any nonzero int as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this.isJSON) 1 else 0)
        // For articleId, marker 1 is followed by the int itself; marker 0 writes nothing further.
        if (this.articleId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.articleId)
        }
        if (this.audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.audio.writeToParcel(parcel, flags)
        }
        if (this.image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.image.writeToParcel(parcel, flags)
        }
        if (this.video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.video.writeToParcel(parcel, flags)
        }
        // Strings carry no marker because writeString accepts null and readString returns it.
        parcel.writeString(this.lyric)
        if (this.lyricDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.lyricDetail.writeToParcel(parcel, flags)
        }
        parcel.writeString(this.text)
        parcel.writeString(this.chinese)
        parcel.writeString(this.videoSnapshot)
        // SRT comes last here, so its marker must also be read last.
        if (this.SRT == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.SRT.writeToParcel(parcel, flags)
        }
    }

}
