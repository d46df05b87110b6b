/*
 * Shows a tall image first in a clipped form, and swaps in the full-height version when the expand
 * label is tapped; the label then hides. Tapping the image posts a Bundle carrying the url under
 * "save_image" to the LiveEventBus channel "start_save_image_fragment". Glide is bound to the
 * fragment's activity, so nothing loads while the fragment has no activity.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.widget.transform.ScaleAndClipTransform
import com.evleto.component.core.widget.transform.ScaleWidthTransform
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.imageloader.extensions.loadImage
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class SongLongImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The screen width minus 36dp in pixels; it is both the partial and the full image's width
     * argument.
     */
    private val scaleWidth =
        QMUIDisplayHelper.getScreenWidth(BobbyApplication.getInstance()) - dp2px(
            36f
        )

    init {
        val view = View.inflate(context, R.layout.classes_song_long_image_layout, null)
        addView(view)

    }

    /**
     * Both click listeners capture this image's url, so a later call just replaces them with ones
     * for the new url.
     */
    fun setData(data: CourseModelInfo, fragment: AppMVVMFragment) {
        data.titleImage?.run {
            findViewById<ImageView>(R.id.iv_type_name).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_type_name)?.loadImage(url.resize(width = 159, height = 76))
        }
        data.image?.run {
            showPartImage(url, fragment)
            findViewById<TextView>(R.id.tv_expand_image)?.setOnClickListener {
                showLongImage(url, fragment)
                findViewById<TextView>(R.id.tv_expand_image).visibility = View.GONE
            }
            findViewById<QMUIRadiusImageView>(R.id.iv_content)?.setOnClickListener {
                // This local data is the Bundle sent on the event bus; it hides the
                // CourseModelInfo parameter.
                val data = Bundle()
                data.putString("save_image", url)
                LiveEventBus.get<Any>("start_save_image_fragment").post(data)
            }
        }

    }

    private fun showPartImage(url: String, fragment: AppMVVMFragment){
        // Both loads go into the same iv_content view, so the full-image request replaces this
        // one.
        fragment.activity?.let { activity ->
            Glide.with(activity)
                .asBitmap()
                .load(url)
                .transform(ScaleAndClipTransform(scaleWidth, dp2px(452f)))
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_content))
        }
    }

    private fun showLongImage(url: String, fragment: AppMVVMFragment) {
        fragment.activity?.let { activity ->
            Glide.with(activity)
                .asBitmap()
                .load(url)
                .transform(ScaleWidthTransform(scaleWidth))
                .into(findViewById<QMUIRadiusImageView>(R.id.iv_content))
        }
    }
}
