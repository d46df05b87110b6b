/*
 * A Glide bitmap transformation that scales an image uniformly so its width equals the given
 * value, with the height following the same ratio. The class ID plus the target width feeds
 * equals, hashCode and the disk cache key, so cached results for different widths never match each
 * other.
 */
package com.evleto.component.core.widget.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 等比缩放到指定宽度
 */
class ScaleWidthTransform(private val scaleWidth: Int) : BitmapTransformation() {
    private val ID = "com.evleto.component.core.widget.transform.ScaleWidthTransform"
    private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The bitmap is returned as is when the target is zero or negative, or when it already
        // equals the current width. The requested outWidth and outHeight are ignored.
        if (scaleWidth <= 0 || scaleWidth == toTransform.width) return toTransform
        // For example, a target of 200 on a 400px-wide bitmap gives 0.5, turning 400x600 into
        // 200x300.
        val scaleRatio = scaleWidth * 1F / toTransform.width  //缩放比例
        return Matrix().run {
            postScale(scaleRatio, scaleRatio)
            Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, this, true)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is ScaleWidthTransform && other.scaleWidth == scaleWidth
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(scaleWidth))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The width is appended as 4 big-endian bytes after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(scaleWidth).array())
    }
}
