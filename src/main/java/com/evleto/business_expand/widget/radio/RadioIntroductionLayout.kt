/*
 * Shows one radio item's introduction. A fixed layout is inflated once, at construction. setData
 * fills in the item's name, play count and creation date, and loads its image as a bitmap through
 * Glide, scaled by ScaleWidthTransform.
 */
package com.evleto.business_expand.widget.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.widget.transform.ScaleWidthTransform
import com.evleto.general.core.extensions.dp2px
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

class RadioIntroductionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated with no parent, so addView gives its root the FrameLayout's
        // default layout params instead of those in the XML.
        addView(View.inflate(context, R.layout.expand_radio_station_introduction_layout, null))
    }

    fun setData(songInfo: SongInfo) {
        findViewById<TextView>(R.id.tv_radio_name)?.text = songInfo.musicName
        // Falls back to an empty string when detail or its formatted count is null, so the view
        // never keeps a count left from an earlier call.
        findViewById<TextView>(R.id.tv_play_count)?.text = songInfo.detail?.viewCountFormatByWan?:""
        findViewById<TextView>(R.id.tv_date)?.text = songInfo.createDate
        val imageUrl = songInfo.detail?.data?.image?.url
        // The width comes from PadScreenAdaptUtil given 20dp in pixels, and it only feeds the
        // scaling transform below.
        val radiusWidth = PadScreenAdaptUtil.getLinearItemWidth(20f.dp2px())
        Glide.with(context).asBitmap().transform(ScaleWidthTransform(radiusWidth)).load(imageUrl).into(findViewById<QMUIRadiusImageView>(R.id.iv_content))

    }

}
