/*
 * Spacing and optional divider lines for a vertical or horizontal linear list. getItemOffsets
 * gives each item a leading gap and a trailing gap made of the divider plus additionalBottom.
 * onDraw paints the divider into the first dividerSize pixels of that trailing gap, right after
 * each child. The include flags drop the leading gap of the first item and the trailing gap and
 * divider of the last.
 */
package com.evleto.component.core.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.R
import com.evleto.general.core.extensions.dp2px

/**
 * 线性列表分割线与间距
 * isHorizontal：横向列表，includeFirst：首个条目也留出 topMargin，includeLast：末个条目也留出分割线与 additionalBottom，
 * divideColor：分割线颜色（0 为默认色），dividerHeightDp：分割线高度（dp，0 为不画分割线），
 * additionalBottom：条目下方（分割线外）的额外间距，topMargin：条目上方的间距
 */
class LinearItemDecoration(
    private val isHorizontal: Boolean = false,
    private val includeFirst: Boolean = true,
    private val includeLast: Boolean = true,
    private val divideColor: Int = 0,
    private val dividerHeightDp: Int = 0,
    private val additionalBottom: Int = 0,
    private val topMargin: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * Converted from dp once when the decoration is created; a height of 0 or less means no
     * divider and no divider space.
     */
    private val dividerSize = if (dividerHeightDp > 0) dp2px(dividerHeightDp) else 0
    private val dividerPaint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val isFirst = position == 0
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        // Horizontal lists use these values on the left and right instead of top and bottom. For
        // example, topMargin 8, a 1 dp divider and additionalBottom 4 give a middle item 8 before
        // and 1 dp + 4 after.
        val start = if (!isFirst || includeFirst) topMargin else 0
        val end = if (!isLast || includeLast) dividerSize + additionalBottom else 0
        if (isHorizontal) {
            outRect.set(start, 0, end, 0)
        } else {
            outRect.set(0, start, 0, end)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerSize <= 0) return
        // The colour is resolved on every draw, since the default needs the parent's context.
        dividerPaint.color = if (divideColor == 0) {
            ContextCompat.getColor(parent.context, R.color.div_f3f3f3)
        } else {
            divideColor
        }
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Unbound children are skipped, and so is the last item when includeLast is false,
            // matching its missing trailing gap.
            if (position == RecyclerView.NO_POSITION || (position == itemCount - 1 && !includeLast)) continue
            if (isHorizontal) {
                val left = child.right.toFloat()
                // The divider spans the parent's height inside its padding and starts at the
                // child's right edge.
                c.drawRect(left, parent.paddingTop.toFloat(), left + dividerSize,
                    (parent.height - parent.paddingBottom).toFloat(), dividerPaint)
            } else {
                val top = child.bottom.toFloat()
                // The divider spans the full width inside the parent's padding and starts at the
                // child's bottom edge.
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(),
                    top + dividerSize, dividerPaint)
            }
        }
    }
}
