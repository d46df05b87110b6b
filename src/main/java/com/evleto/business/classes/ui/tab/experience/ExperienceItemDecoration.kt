package com.evleto.business.classes.ui.tab.experience

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing of the experience lesson lists: the given left/top/right/bottom space around each item (px). */
class ExperienceItemDecoration(
    private val left: Int, private val top: Int, private val right: Int, private val bottom: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(left, if (position == 0) top else 0, right, bottom)
    }
}
