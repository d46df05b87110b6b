package com.evleto.business.classes.ui.detail

import android.content.Context
import android.view.View
import com.evleto.business.classes.R
import com.lxj.xpopup.core.BasePopupView

/**
 * The one-time tip over a photo frame ("two fingers to zoom and move the photo"), shown at the frame's top
 * (topY, window px); a tap anywhere closes it.
 */
class CourseDetailScaleImageTipPopup(context: Context, private val topY: Int) : BasePopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.classes_popup_scale_image_tip

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.ll_scale_image_tip)?.translationY = topY.toFloat()
        setOnClickListener { dismiss() }
    }
}
