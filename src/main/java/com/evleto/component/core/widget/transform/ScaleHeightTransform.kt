/*
 * A Glide bitmap transformation that scales an image uniformly so its height equals the given
 * value, with the width scaled by the same ratio. equals, hashCode and updateDiskCacheKey all
 * combine the class ID with the target height. Because of this, Glide's memory and disk caches
 * keep results for different heights apart.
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
 * 等比缩放到指定高度
 */
class ScaleHeightTransform(private val scaleHeight: Int) : BitmapTransformation() {
    private val ID = "com.evleto.component.core.widget.transform.ScaleHeightTransform"
    private val ID_BYTES: ByteArray = ID.toByteArray(Charset.forName("UTF-8"))

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A non-positive target, or an image that already has that height, is returned unchanged.
        // outWidth and outHeight are not used.
        if (scaleHeight <= 0 || scaleHeight == toTransform.height) return toTransform
        // For example, a target of 300 on a 600px-high bitmap gives a ratio of 0.5, so a 400x600
        // image becomes 200x300.
        val scaleRatio = scaleHeight * 1F / toTransform.height  //缩放比例
        return Matrix().run {
            postScale(scaleRatio, scaleRatio)
            // The final true turns on filtering of the scaled pixels.
            Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, this, true)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is ScaleHeightTransform && other.scaleHeight == scaleHeight
    }

    override fun hashCode(): Int {
        return Util.hashCode(ID.hashCode(), Util.hashCode(scaleHeight))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // After the ID bytes, the height is written as 4 big-endian bytes, the ByteBuffer default
        // order.
        messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(scaleHeight).array())
    }
}
