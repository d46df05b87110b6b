/*
 * A RecyclerView decoration that reserves dividerHeight pixels below every item and paints a
 * rectangle in that gap under each attached child except the last. The rectangle spans the width
 * inside the parent's horizontal padding.
 */
package com.evleto.component.core.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.R
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.ContextUtil

/**
 * The no-argument constructor leaves dividerPaint null, so a 1-pixel gap is still reserved but
 * nothing is drawn in it.
 */
class DividerDecoration() : RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint? = null
    private var dividerHeight: Int = 1

    constructor(
        divideColor: Int = 0,
        divideHeight: Float = 1f
    ) : this() {
        dividerPaint = Paint()
        val context = ContextUtil.getInstance().getContext()
        // 0 is the sentinel for the default colour, so passing a fully transparent 0 gives the
        // default colour instead.
        if (divideColor == 0) {
            dividerPaint?.color = context.resources.getColor(R.color.div_f3f3f3)
        } else {
            dividerPaint?.color = divideColor
        }
        // Heights of 1 or less keep the 1-pixel default, which is in pixels, not dp. For example
        // 0.5f gives 1px, while 2f gives dp2px(2).
        if (divideHeight > 1) {
            dividerHeight = dp2px(divideHeight)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item gets the bottom offset, including the last one, whose divider is never drawn.
        outRect.bottom = dividerHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount: Int = parent.childCount
        val left: Int = parent.paddingLeft
        val right: Int = parent.width - parent.paddingRight
        // Subtracting one skips the last attached child; with zero or one child the loop does not
        // run.
        val childSize: Int = childCount - 1
        for (i in 0 until childSize) {
            val child: View = parent.getChildAt(i)
            // The rectangle starts at the child's bottom edge, so it fills exactly the gap that
            // getItemOffsets reserved.
            val top = child.bottom.toFloat()
            val bottom = child.bottom.toFloat() + dividerHeight
            dividerPaint?.apply {
                c.drawRect(left.toFloat(), top, right.toFloat(), bottom, this)
            }
        }
    }
}
