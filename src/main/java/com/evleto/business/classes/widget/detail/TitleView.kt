/*
 * Acts as a detail-page header: it inflates its title layout, gives the cover image a taller
 * height on pad screens, passes back-button taps to a settable callback, and shows a loaded cover
 * or a placeholder.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.evleto.business.classes.R
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.general.imageloader.extensions.loadImage

class TitleView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for every constructor, so the layout is always inflated into this view before the
     * lookups below.
     */
    init {
        View.inflate(context, R.layout.classes_layout_detail_title, this)
        if (PadScreenAdaptUtil.isPad()) {
            findViewById<ImageView>(R.id.iv_cover_classes_detail_title).layoutParams.height =
                PadScreenAdaptUtil.getCourseDetailImageHeight()
        }
        // The listener is read at tap time, so assigning onBackListener later still works, and a
        // null listener makes taps do nothing.
        findViewById<ImageView>(R.id.iv_back_classes_detail_title).setOnClickListener {
            onBackListener?.invoke()
        }
    }

    var onBackListener: (() -> Unit)? = null

    var onShareListener: (() -> Unit)? = null

    fun setData(coverUrl: String?) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the placeholder.
        if (!TextUtils.isEmpty(coverUrl)) {
            findViewById<ImageView>(R.id.iv_cover_classes_detail_title).loadImage(coverUrl)
        } else {
            findViewById<ImageView>(R.id.iv_cover_classes_detail_title).setImageResource(R.drawable.general_image_placeholder_big)
        }
    }

}
