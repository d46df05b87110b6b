/*
 * Item offsets for a horizontal list: the first item gets edgeSpace on its left and the others
 * itemSpace, and the last item gets edgeSpace on its right.
 */
package com.evleto.component.core.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 横向列表间距
 * edgeSpace：首个条目左侧与末个条目右侧的间距，itemSpace：条目之间的间距
 */
class HorizontalDecoration(
    private val edgeSpace: Int,
    private val itemSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) edgeSpace else itemSpace
        // With one item both sides get edgeSpace; a missing adapter gives count 0, so no item
        // counts as last.
        outRect.right = if (position == (parent.adapter?.itemCount ?: 0) - 1) edgeSpace else 0
    }
}
