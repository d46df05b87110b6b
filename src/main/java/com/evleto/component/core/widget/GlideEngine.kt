/*
 * Image loader for the PictureSelector library, built on Glide and shared as one lazily created
 * instance returned by createGlideEngine. Plain loads go straight into an ImageView. The preview
 * load decodes a bitmap, then chooses between the normal ImageView and a SubsamplingScaleImageView
 * for long images, reporting loading state through the picker's callback. Folder covers and grid
 * thumbnails load at fixed, center-cropped sizes with the library's placeholder.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector 的图片加载引擎（Glide 实现）
 */
class GlideEngine private constructor() : ImageEngine {

    /**
     * Loads at the view's size with no placeholder or transformation.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 预览大图：长图交给 SubsamplingScaleImageView 显示，普通图片直接显示在 imageView
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Decoded as a Bitmap so its width and height can be checked before choosing the target
        // view.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : BitmapImageViewTarget(imageView) {
                // Every load start shows the callback's loading indicator; both failure and
                // success hide it.
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    callback?.onShowLoading()
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback?.onHideLoading()
                }

                // Overridden without calling super, so the bitmap is placed only by the branches
                // below; a null bitmap just hides the loading indicator.
                override fun setResource(resource: Bitmap?) {
                    callback?.onHideLoading()
                    if (resource == null) return
                    // MediaUtils decides from width and height; a long image still goes to the
                    // ImageView when no long view was given.
                    val isLongImage = MediaUtils.isLongImg(resource.width, resource.height)
                    if (isLongImage && longImageView != null) {
                        longImageView.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        // Quick scale and zoom are on, double-tap zoom takes 100 ms and centres on
                        // the view, and the smallest scale crops to fill the view.
                        longImageView.isQuickScaleEnabled = true
                        longImageView.isZoomEnabled = true
                        longImageView.setDoubleTapZoomDuration(100)
                        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                        longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                        // The already decoded bitmap is handed over, so the long view does not
                        // fetch the URL again.
                        longImageView.setImage(
                            ImageSource.cachedBitmap(resource),
                            ImageViewState(0f, PointF(0f, 0f), 0)
                        )
                    } else {
                        // Both views' visibility is set each time, so whichever was shown for an
                        // earlier image is switched off.
                        longImageView?.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        imageView.setImageBitmap(resource)
                    }
                }
            })
    }

    /**
     * 相册目录封面
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Requested at 180x180 and scaled by sizeMultiplier 0.5, so Glide decodes about 90x90
        // pixels, center-cropped, as a still bitmap.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .override(180, 180)
            .centerCrop()
            .sizeMultiplier(0.5f)
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    /**
     * 相册列表缩略图
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Loaded at 200x200 and center-cropped, without asBitmap, so Glide picks the resource type
        // itself.
        Glide.with(context)
            .load(url)
            .override(200, 200)
            .centerCrop()
            .placeholder(R.drawable.picture_image_placeholder)
            .into(imageView)
    }

    companion object {
        /**
         * Created on first use; the private constructor leaves this as the only instance.
         */
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
