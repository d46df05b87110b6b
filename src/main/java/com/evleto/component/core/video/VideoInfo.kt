/*
 * Holds a video's title, cover, stream, caption and embedded-file addresses, and can be passed
 * through a Parcel or through Java serialization. writeToParcel writes the five strings in
 * constructor order, and Creator reads them back in that same order.
 */
package com.evleto.component.core.video

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class VideoInfo(
    var title: String? = "",
    var coverUrl: String? = "",
    var url: String? = null,//视频地址
    var srtUrl: String? = null,//视频批注地址
    var embeddedUrl: String? = null//视频图片嵌入文件地址
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(coverUrl)
        out.writeString(url)
        out.writeString(srtUrl)
        out.writeString(embeddedUrl)
    }

    class Creator : Parcelable.Creator<VideoInfo> {

        /**
         * Arguments are positional. A new field must be written and read at the same position, or
         * values land in the wrong properties.
         */
        override fun createFromParcel(parcel: Parcel) = VideoInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<VideoInfo>(size)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VideoInfo> = Creator()

    }
}
