/*
 * Gives every item of a RecyclerView the same fixed pixel insets on all four sides. Two adjacent
 * items are therefore separated by one item's bottom inset plus the next item's top inset.
 */
package com.evleto.business.mine.ui.setting

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置开关列表的间距：每一项四周留出给定的像素
 */
class SwitchItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
    }
}
