/*
 * Extension functions that let any ImageView or View start an image load through ImageLoader from
 * a URL, drawable resource, GIF or file. Every function first calls canLoadImage on the view's
 * context and returns without loading when that check fails. A null url, file or resource is also
 * a silent no-op. Radius and corner arguments are taken in dp and converted with dp2px, so
 * ImageLoader always receives pixel values.
 */
package com.evleto.general.imageloader.extensions

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.evleto.general.imageloader.ImageLoader
import com.evleto.general.imageloader.R
import java.io.File


/**
 * Converts dp to whole pixels: applyDimension multiplies by the display density, and adding 0.5f
 * before toInt rounds positive values to the nearest pixel. For example, 10 dp at density 2.75
 * gives 27.5, then 28.0, which becomes 28.
 */
private fun Context.dp2px(value: Float): Int {
    val scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)
    return (scale + 0.5f).toInt()
}

/**
 * When url is null nothing is loaded, so defaultHolder is not shown either and the view keeps
 * whatever it displayed before.
 */
fun ImageView.loadRoundCornerImage(url: String?, @Dimension radius: Int, isCenterCrop: Boolean = true, @DrawableRes defaultHolder: Int = R.drawable.general_image_placeholder_big) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadRoundCornerImage(context, it, this, context.dp2px(radius.toFloat()), isCenterCrop, defaultHolder)
    }
}

/**
 * The resource id is passed through without a null or zero check; only radius is converted.
 */
fun ImageView.loadRoundCornerImage(@DrawableRes resId: Int, @Dimension radius: Int, isCenterCrop: Boolean = true) {
    if (!context.canLoadImage()) return
    ImageLoader.loadRoundCornerImage(context, resId, this, context.dp2px(radius.toFloat()), isCenterCrop)
}

fun ImageView.loadRoundCornerImageNoCenterCrop(url: String?, @Dimension radius: Int) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadRoundCornerImageNoCenterCrop(context, it, this, context.dp2px(radius.toFloat()))
    }
}

/**
 * Each corner is converted on its own, and the 0 defaults stay 0 after dp2px, because 0 + 0.5
 * truncates to 0. Corners that are not given are therefore left square.
 */
fun ImageView.loadRoundCornerImage(url: String?, @Dimension topLeft: Int = 0, @Dimension topRight: Int = 0, @Dimension bottomLeft: Int = 0, @Dimension bottomRight: Int = 0) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadRoundCornerImage(context, it, this, context.dp2px(topLeft.toFloat()), context.dp2px(topRight.toFloat()), context.dp2px(bottomLeft.toFloat()), context.dp2px(bottomRight.toFloat()))
    }
}

/**
 * A null resId skips the call entirely, unlike the single-radius resource overload, which takes a
 * non-null id.
 */
fun ImageView.loadRoundCornerImage(@DrawableRes resId: Int?, @Dimension topLeft: Int = 0, @Dimension topRight: Int = 0, @Dimension bottomLeft: Int = 0, @Dimension bottomRight: Int = 0) {
    if (!context.canLoadImage()) return
    resId?.let {
        ImageLoader.loadRoundCornerImage(context, it, this, context.dp2px(topLeft.toFloat()), context.dp2px(topRight.toFloat()), context.dp2px(bottomLeft.toFloat()), context.dp2px(bottomRight.toFloat()))
    }
}

fun ImageView.loadVideoRoundCornerImage(url: String?, @Dimension radius: Int) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadVideoRoundCornerImage(context, it, this, context.dp2px(radius.toFloat()))
    }
}

fun ImageView.loadRoundCornerSmallImage(url: String?, @Dimension radius: Int) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadRoundCornerSmallImage(context, it, this, context.dp2px(radius.toFloat()))
    }
}

// 支持设置圆角弧度
fun ImageView.loadBannerImage(url: String?, @Dimension radius: Int = 0) {
    if (!context.canLoadImage()) return
    // A radius of 0 is passed straight through without conversion; any other value goes through
    // dp2px first.
    url?.let { ImageLoader.loadBannerImage(context, it, this, if (radius == 0) 0 else context.dp2px(radius.toFloat())) }
}


fun ImageView.loadCircleImage(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadCircleImage(context, it, this)
    }
}

fun ImageView.loadCircleBigImage(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadCircleBigImage(context, it, this)
    }
}

fun ImageView.loadImage(url: String?, @DrawableRes defaultHolder: Int? = null) {
    if (!context.canLoadImage()) return
    url?.let {
        // A non-null defaultHolder selects the overload that takes a placeholder; otherwise the
        // three-argument overload is used.
        defaultHolder?.let { holder ->
            ImageLoader.loadImage(context, it, this, holder)
        } ?: ImageLoader.loadImage(context, it, this)
    }
}

fun ImageView.loadImageWithoutPlaceholder(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadImageWithoutPlaceHolder(context, it, this)
    }
}

fun ImageView.loadImage(@DrawableRes resId: Int?) {
    if (!context.canLoadImage()) return
    // 0L.toInt() is 0, so an explicit 0 id returns without a call, any non-zero id is loaded, and
    // null reaches ImageLoader as 0 through the elvis operator.
    if (resId == null || resId != 0L.toInt()) {
        ImageLoader.loadImage(context, resId ?: 0, this)
    }
}

fun ImageView.loadGifImage(res: Int?) {
    if (!context.canLoadImage()) return
    res?.let { ImageLoader.loadGifImage(context, it, this) }
}

fun ImageView.loadGifImage(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadGifImage(context, it, this)
    }
}

fun ImageView.loadGifImage(url: String?, @DrawableRes drawableHolder: Int) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadGifImage(context, it, this, drawableHolder)
    }
}

@Deprecated("参考飞书吧，而不是这样模拟", replaceWith = ReplaceWith("loadImage", "com.evleto.general.imageloader.extensions"))
fun ImageView.loadImageNoCache(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadImageNoCache(context, it, this)
    }
}

/**
 * 加载背景图片
 */
fun View.loadBackground(url: String?) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadViewBackground(context, it, this)
    }
}

/**
 * 加载圆角背景图片
 */
fun View.loadRoundCornerBackground(url: String?, @Dimension radius: Int) {
    if (!context.canLoadImage()) return
    url?.let {
        ImageLoader.loadRoundCornerBackground(context, it, this, context.dp2px(radius.toFloat()))
    }
}

/**
 * isCenterCrop is forwarded unchanged, and no dp conversion is involved.
 */
fun ImageView.loadFileImage(file: File?, isCenterCrop: Boolean = true) {
    if (!context.canLoadImage()) return
    file?.let {
        ImageLoader.loadFileImage(context, it, this, isCenterCrop)
    }
}

/**
 * A null context returns false, and both activity branches return false once isDestroyed is true.
 * Any other context, such as an application context, returns true without further checks.
 */
fun Context?.canLoadImage(): Boolean {
    return when (this) {
        null -> false
        is FragmentActivity -> !isDestroyed
        is Activity -> !isDestroyed
        else -> true
    }
}
