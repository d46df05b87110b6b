/*
 * Item offsets for a grid RecyclerView, giving outer margins around the grid and fixed gaps
 * between columns and rows, with separate values used on tablets. Items before headerCount get no
 * offsets. For the rest, the columns share the horizontal spacing equally, so every cell keeps the
 * same width.
 */
package com.evleto.component.core.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evleto.component.core.utils.PadScreenAdaptUtil

/**
 * 网格列表间距
 * marginLeft/marginRight：首列左侧/末列右侧，marginTop/marginBottom：首行上方/末行下方，
 * headerCount：列表头部不参与网格的条目数，verticalSpace：行间距，horizontalSpace：列间距，
 * pad*：平板上使用的对应值（为 0 时沿用手机的值）
 */
class GridItemDecoration(
    private val marginLeft: Int = 0,
    private val marginRight: Int = 0,
    private val marginTop: Int = 0,
    private val marginBottom: Int = 0,
    private val headerCount: Int = 0,
    private val verticalSpace: Int = 0,
    private val horizontalSpace: Int = 0,
    private val padMarginLeft: Int = 0,
    private val padMarginRight: Int = 0,
    private val padMarginTop: Int = 0,
    private val padMarginBottom: Int = 0,
    private val padVerticalSpace: Int = 0,
    private val padHorizontalSpace: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - headerCount
        val itemCount = (parent.adapter?.itemCount ?: 0) - headerCount
        // Header items, unbound views and an empty grid get no offsets.
        if (position < 0 || itemCount <= 0) return
        // Without a GridLayoutManager the list is treated as one column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val isPad = PadScreenAdaptUtil.isPad()
        val left = pick(isPad, padMarginLeft, marginLeft)
        val right = pick(isPad, padMarginRight, marginRight)
        val hSpace = pick(isPad, padHorizontalSpace, horizontalSpace)
        val column = position % spanCount
        // 每列分到相同的总宽度：首列左侧 + 列间距 + 末列右侧
        val total = left + right + hSpace * (spanCount - 1)
        val each = total / spanCount
        // Example with 3 columns, margins 12 and gap 6: total is 36 and each is 12, so columns get
        // left/right of 12/0, 6/6 and 0/12. The neighbouring gaps are 0+6 and 6+0 = 6, and every
        // item gives up 12 px. Integer division can leave a pixel of difference when the total is
        // not divisible.
        outRect.left = left + column * (hSpace - each)
        outRect.right = each - outRect.left
        val row = position / spanCount
        // Index of the last row, e.g. 7 items in 3 columns gives (7-1)/3 = 2; a single row gets
        // both the top and bottom margins.
        val lastRow = (itemCount - 1) / spanCount
        outRect.top = if (row == 0) pick(isPad, padMarginTop, marginTop) else 0
        outRect.bottom = if (row == lastRow) {
            pick(isPad, padMarginBottom, marginBottom)
        } else {
            pick(isPad, padVerticalSpace, verticalSpace)
        }
    }

    /**
     * A pad value of 0 counts as not set, so the phone value is used.
     */
    private fun pick(isPad: Boolean, padValue: Int, value: Int) = if (isPad && padValue != 0) padValue else value
}
