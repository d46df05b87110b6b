package com.evleto.business.classes.fragment

import com.google.android.material.appbar.AppBarLayout

/**
 * Drag callback that blocks dragging when the flag is set.
 */
class CoursesFragmentAppBarDragCallback(
    private val contains: Boolean
) : AppBarLayout.Behavior.DragCallback() {
    /**
     * The flag is fixed at construction, so changing it needs a new callback.
     */
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return !contains
    }
}
