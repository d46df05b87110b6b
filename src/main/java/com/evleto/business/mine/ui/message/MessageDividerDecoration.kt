/*
 * Spaces message list items: each item gets the gap above it, and the last item also gets it
 * below. The gap is converted from dp to pixels once, at construction.
 */
package com.evleto.business.mine.ui.message

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 消息列表的间隔：每条消息上方留出 space dp，最后一条下方也留出
 */
class MessageDividerDecoration(space: Int, activity: Activity?) : RecyclerView.ItemDecoration() {

    /**
     * Rounds dp to the nearest pixel. For example, 8 dp at density 2.75 gives 22.0 + 0.5 = 22.5,
     * which truncates to 22. With no activity the density falls back to 1, so the value is used as
     * pixels.
     */
    private val spacePx: Int =
        (space * (activity?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = spacePx
        val count = parent.adapter?.itemCount ?: 0
        if (position == count - 1) {
            outRect.bottom = spacePx
        }
    }
}
