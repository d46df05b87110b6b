/*
 * Fills a layout of one title image, one content image and two text lines from a CourseModelInfo.
 * Each public setter reads a different set of fields, and all of them only ever make views
 * visible. setData and setImage load the content image through Glide at the fragment's lifecycle,
 * scaled to scaleWidth. setImageData, setImage1Data and setImage2Data pick the image fields and
 * hand them to showData. showData instead crops the image into a rounded box of adapted height.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.data.bean.Image
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.transform.ScaleWidthTransform
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class SongImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Target width is the screen width minus 36dp in pixels, read once when the view is built. For
     * example, a 1080px screen at density 3 gives 1080 - 108 = 972.
     */
    private val scaleWidth: Int =
        QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance()) - dp2px(
            36f
        )

    init {
        // No parent is passed to inflate, so the XML root's layout_ attributes are dropped and
        // addView gives it FrameLayout's default params.
        val view = View.inflate(context, R.layout.classes_song_image_layout, null)
        addView(view)
    }

    /**
     * Every field is optional: a null field leaves its view untouched. Here the title image loads
     * from its plain url without the 159x76 resize the other setters use.
     */
    fun setData(data: CourseModelInfo, fragment: AppMVVMFragment) {
        data.titleImage?.run {
            findViewById<ImageView>(R.id.iv_type_name)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(url)
        }
        data.image?.run {
            findViewById<ImageView>(R.id.iv_content)?.visibility = View.VISIBLE
            // Glide.with(fragment) ties the request to the fragment, so it stops with it.
            Glide.with(fragment)
                .asBitmap()
                .load(url)
                .transform(ScaleWidthTransform(scaleWidth))
                .into(findViewById<ImageView>(R.id.iv_content))
        }
        data.text?.run {
            findViewById<TextView>(R.id.tv_des)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_des)?.text = this
        }
        data.text2?.run {
            findViewById<TextView>(R.id.tv_bottom_des)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bottom_des)?.text = this
        }
    }

    /**
     * This is the only image-set setter that also fills both text lines.
     */
    fun setImageData(data: CourseModelInfo, showTitleImage: Boolean = true) {
        showData(data.image, data.titleImage, data.text, data.text2, showTitleImage)
    }

    /**
     * The texts are passed as null, so tv_des and tv_bottom_des keep whatever an earlier call put
     * in them.
     */
    fun setImage1Data(data: CourseModelInfo, showTitleImage: Boolean = true) {
        showData(data.image1, data.titleImage1, null, null, showTitleImage)
    }

    fun setImage2Data(data: CourseModelInfo, showTitleImage: Boolean = true) {
        showData(data.image2, data.titleImage2, null, null, showTitleImage)
    }

    /**
     * Shows titleImage at the 159x76 size; image and text views are not touched.
     */
    fun setTitleImage(data:CourseModelInfo) {
        data.titleImage?.run {
            findViewById<ImageView>(R.id.iv_type_name)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(url.resize(width = 159, height = 76))
        }
    }

    fun setTitleImage1(data: CourseModelInfo) {
        data.titleImage1?.run {
            findViewById<ImageView>(R.id.iv_type_name)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(this.url.resize(width = 159, height = 76))
        }
    }

    /**
     * Same content-image load as in setData, with no title or text.
     */
    fun setImage(data: CourseModelInfo, fragment: AppMVVMFragment) {
        data.image?.run {
            findViewById<ImageView>(R.id.iv_content)?.visibility = View.VISIBLE
            Glide.with(fragment)
                .asBitmap()
                .load(url)
                .transform(ScaleWidthTransform(scaleWidth))
                .into(findViewById<ImageView>(R.id.iv_content))
        }
    }

    private fun showData(
        image: Image?,
        titleImage: Image?,
        text: String?,
        text2: String?,
        showTitleImage: Boolean
    ) {
        // When false, the title view is skipped even if a title image exists.
        if (showTitleImage) {
            titleImage?.run {
                findViewById<ImageView>(R.id.iv_type_name)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_type_name)?.loadImage(this.url.resize(width = 159, height = 76))
            }
        }
        image?.run {
            findViewById<ImageView>(R.id.iv_content)?.let { imageView ->
                imageView.visibility = View.VISIBLE
                // Unlike the Glide path, the image is cropped to fill a fixed-height box rather
                // than scaled to scaleWidth.
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // The height is written into the existing params and then assigned back, so the
                // view takes up the new height.
                val lp = imageView.layoutParams
                lp.height = PadScreenAdaptUtil.getCourseImageCoverHeight()
                imageView.layoutParams = lp
                // Asks for the url resized to 339x184 and gives the loader a corner value of 14.
                imageView.loadRoundCornerImage(this.url.resize(width = 339, height = 184), 14)
            }
        }
        text?.run {
            findViewById<TextView>(R.id.tv_des)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_des)?.text = this
        }
        text2?.run {
            findViewById<TextView>(R.id.tv_bottom_des)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bottom_des)?.text = this
        }
    }
}
