/*
 * Sets vertical offsets by adapter position: a top offset only on the first item when includeEdge
 * is set, and a bottom offset on every item except the last, or on all items when includeEdge is
 * set.
 */
package com.evleto.component.core.video.lecast

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 投屏列表的条目间距：条目之间留 [space] 像素，[includeEdge] 时首条之上和末条之下也留出间距
 */
class LecastItemDecoration(private val space: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound has no adapter position and keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // With an empty or missing adapter last is -1, so no position counts as before the end.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (includeEdge && position == 0) {
            outRect.top = space
        }
        if (position < last || includeEdge) {
            outRect.bottom = space
        }
    }
}
