package com.evleto.business.classes.ui.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** LinearLayoutManager of the class list of the switch-class popup, where the chosen class scrolls to the middle. */
class ClassPopCenterLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = CenterSmoothScroller(recyclerView.context, 100f)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
