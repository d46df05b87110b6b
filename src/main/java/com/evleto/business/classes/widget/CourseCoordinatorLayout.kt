/*
 * CoordinatorLayout that shows each dispatched MotionEvent to one listener before normal dispatch.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** The Learn tab's CoordinatorLayout: it tells its listener each touch that passes through it. */
class CourseCoordinatorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var onCourseTouch: ((MotionEvent?) -> Unit)? = null

    /**
     * Setting a new listener replaces the old one.
     */
    fun setOnCourseTouchListener(listener: (MotionEvent?) -> Unit) {
        onCourseTouch = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The listener runs first and cannot stop the event; the return value comes only from
        // normal dispatch.
        onCourseTouch?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }
}
