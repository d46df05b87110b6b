/*
 * Adds a dp-based space after every item and before the first one.
 */
package com.evleto.business.classes.ui.recommendforgift

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Horizontal space (dp) between the poster backgrounds. */
class RfgDividerDecoration(spaceDp: Int, context: Context?) : RecyclerView.ItemDecoration() {
    /**
     * A null context falls back to density 1; toInt truncates, so 10dp at density 2.75 gives 27px.
     */
    private val space = (spaceDp * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) space else 0
        outRect.right = space
    }
}
