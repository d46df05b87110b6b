/*
 * Glide transformation that scales a bitmap evenly to scaleWidth and keeps only its top clipHeight
 * pixels. equals, hashCode and updateDiskCacheKey all use both sizes, so Glide caches a separate
 * result for each size pair.
 */
package com.evleto.component.core.widget.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.evleto.component.core.BobbyApplication
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 裁剪和缩放
 */
class ScaleAndClipTransform(
        private val scaleWidth: Int = QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance()),
        private val clipHeight: Int
) : BitmapTransformation() {
    private val ID = "com.evleto.component.core.widget.transform.ScaleAndClipTransform"
    private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val originWidth = toTransform.width
        val originHeight = toTransform.height
        // The same ratio on both axes keeps the aspect ratio. For example, a 540x1200 source with
        // scaleWidth 1080 gives a ratio of 2.0 and a 1080x2400 result.
        val scaleRatio = scaleWidth * 1F / originWidth  //缩放比例
        val bitmap = Matrix().run {
            postScale(scaleRatio, scaleRatio)
            Bitmap.createBitmap(toTransform, 0, 0, originWidth, originHeight, this, true)
        }
        // A scaled bitmap shorter than clipHeight is returned uncropped. Otherwise only the top
        // scaleWidth x clipHeight region is kept.
        return if (bitmap.height < clipHeight) bitmap else Bitmap.createBitmap(bitmap, 0, 0, scaleWidth, clipHeight)
    }

    override fun equals(other: Any?): Boolean {
        if (other is ScaleAndClipTransform) {
            return other.scaleWidth == scaleWidth && other.clipHeight == clipHeight
        }
        return false
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(scaleWidth, clipHeight))
    }

    /**
     * The digest writes ID and then both sizes as 4-byte big-endian ints, so a change to either
     * size gives a different disk cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(scaleWidth).array())
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(clipHeight).array())
    }
}
