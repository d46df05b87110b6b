/*
 * Computes left and right offsets from an item's column so every column is equally wide;
 * includeEdge adds spacing on the outer sides, includeTop adds spacing above the first row, and
 * every item gets spacing below.
 */
package com.evleto.business.classes.widget.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Equal spacing (px) in a grid of spanCount columns, with or without the outer edges. */
class GridDetailDecoration(
    private val spacing: Int,
    private val spanCount: Int,
    private val includeEdge: Boolean,
    private val includeTop: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            // With spacing 30 and 3 columns, the left/right offsets are 30/10, 20/20 and 10/30, so
            // the outer edges and the gaps are all 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }
        if (position < spanCount && includeTop) outRect.top = spacing
        outRect.bottom = spacing
    }
}
