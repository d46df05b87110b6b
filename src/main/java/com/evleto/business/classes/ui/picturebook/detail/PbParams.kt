/*
 * Carries one picture book page's data to its fragment as a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in exactly the same order, because the parcel is read
 * back by position.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.os.Parcel
import android.os.Parcelable

import com.evleto.business.classes.data.bean.Card
import com.evleto.business.classes.data.bean.PbVoice

/**
 * 绘本条目参数
 *
 * @property card [Card] 图片、音频等页面数据
 * @property curPageType Int 该页绘本类型
 * @property curPosition Int 该页位置
 * @property totalSize Int 绘本总页数
 * @property startTime Long 加载该页的时间
 * @property slideId String 绘本ID
 * @property imageUrl String? 图片url
 * @property showRecord Boolean 是否显示录音框
 */
data class PbParams(
    val card: Card,
    var voice: PbVoice? =null,
    val curPageType: Int,
    val curPosition: Int,
    val totalSize: Int,
    val startTime: Long,
    val slideId: String,
    val imageUrl: String?,
    val showRecord: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        card.writeToParcel(parcel, flags)
        // Writes a 0/1 presence flag before the optional voice, which createFromParcel reads to
        // decide whether a PbVoice follows.
        if (voice==null){
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            voice!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(curPageType)
        parcel.writeInt(curPosition)
        parcel.writeInt(totalSize)
        parcel.writeLong(startTime)
        // slideId is non-null here and is read back with !!.
        parcel.writeString(slideId)
        parcel.writeString(imageUrl)
        // Stores the Boolean as an int. Any non-zero value reads back as true.
        parcel.writeInt(if (showRecord) 1 else 0)
    }


    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<PbParams> {
        override fun createFromParcel(parcel: Parcel): PbParams {
            return PbParams(
                card = Card.CREATOR.createFromParcel(parcel),
                voice = if (parcel.readInt()==0){
                    null
                } else {
                    PbVoice.CREATOR.createFromParcel(parcel)
                },
                curPageType = parcel.readInt(),
                curPosition = parcel.readInt(),
                totalSize = parcel.readInt(),
                startTime = parcel.readLong(),
                slideId = parcel.readString()!!,
                imageUrl = parcel.readString(),
                showRecord = parcel.readInt() != 0
            )

        }

        override fun newArray(size: Int): Array<PbParams?> {
            return arrayOfNulls(size)
        }
    }
}
