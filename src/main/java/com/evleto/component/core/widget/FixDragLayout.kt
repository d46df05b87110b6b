/*
 * A FrameLayout placed inside a ViewPager2 page that settles conflicts between swipe directions.
 * Once a move passes the touch slop, a mostly horizontal gesture enables the pager's user input
 * and a mostly vertical one disables it. It never intercepts events itself, because it always
 * returns the superclass result. setViewPager2 must be called first; until then the moves are
 * measured but change nothing.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class FixDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var viewPager2: ViewPager2? = null

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var isDragged = false

    fun setViewPager2(viewPager2: ViewPager2?) {
        this.viewPager2 = viewPager2
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // Each new gesture records its start point, and later moves are measured against it.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragged = false;
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragged) {
                    val deltaX: Float = abs(ev.x - downX)
                    val deltaY: Float = abs(ev.y - downY)
                    // With a slop of 8, dx 20 and dy 5 enable paging, while dx 5 and dy 20 disable
                    // it. When dx equals dy neither branch runs, so the previous setting stays.
                    if (deltaX > touchSlop && deltaX > deltaY) {
                        // The setting is not restored on ACTION_UP, so it persists until a later
                        // gesture moves past the slop.
                        viewPager2?.isUserInputEnabled = true
                    } else if (deltaY > touchSlop && deltaY > deltaX) {
                        viewPager2?.isUserInputEnabled = false
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragged = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
