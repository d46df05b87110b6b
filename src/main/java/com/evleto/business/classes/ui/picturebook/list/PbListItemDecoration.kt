/*
 * Spaces the picture-book grid items; with the header flag, position 0 gets no offsets and later
 * items count their columns from 0.
 */
package com.evleto.business.classes.ui.picturebook.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Grid spacing of the picture-book list; with a header (the tag description) the header takes no spacing. */
class PbListItemDecoration(
    private val spacePx: Int,
    private val spanCount: Int,
    private val isUseHeaderStaggeredGridLayout: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)
        // A negative position means the view has no adapter position, so it gets no offsets.
        if (position < 0) return
        if (isUseHeaderStaggeredGridLayout) {
            if (position == 0) return
            position -= 1
        }
        val column = position % spanCount
        // With spacePx 30 and 3 columns, the left/right offsets are 0/20, 10/10 and 20/0: each gap
        // is 30 and the outer edges get 0.
        outRect.left = column * spacePx / spanCount
        outRect.right = spacePx - (column + 1) * spacePx / spanCount
        outRect.bottom = spacePx
    }
}
