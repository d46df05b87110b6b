/*
 * A FrameLayout that clips itself and its children to a rounded rectangle covering its full size.
 * The clip comes from an outline whose corner radius is set through setCornerRadius.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * 圆角容器：按 setCornerRadius 设置的圆角裁剪子 View（如视频播放器），0 为直角
 */
class RoundRectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cornerRadius = 0

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Reads view.width and view.height each time the outline is requested, so the
                // rectangle follows size changes.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
            }
        }
        clipToOutline = true
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius
        // invalidateOutline makes the provider run again, so the new radius takes effect at once.
        invalidateOutline()
    }
}
