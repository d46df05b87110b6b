/*
 * A FrameLayout that watches each touch gesture as it is dispatched. A release with little
 * horizontal travel is reported as a tap through the action-up listener. Move events are swallowed
 * for a short window after setLastScrollTime is called.
 */
package com.evleto.business_expand.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class FlSongLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var actionUpListener: (() -> Unit)? = null

    private var moveUpListener: (() -> Unit)? = null

    private var downX = 0F

    private var dx = 0F

    /**
     * Window in milliseconds, measured from lastScrollTime, during which moves are swallowed.
     */
    private var time: Long = 500

    private val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    fun setOnActionUp(listener: () -> Unit) {
        actionUpListener = listener
    }

    fun setOnMoveUp(listener: () -> Unit) {
        moveUpListener = listener
    }

    private var lastScrollTime: Long = 0

    fun setLastScrollTime() {
        lastScrollTime = System.currentTimeMillis()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
            }

            MotionEvent.ACTION_MOVE -> {
                dx = ev.x - downX
                // 刚滚动过的短时间内拦截移动事件
                if (System.currentTimeMillis() - lastScrollTime < time) {
                    // Returning true without calling super keeps these moves from reaching
                    // children; down and up events still pass through.
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // Example: with a 16 px slop, a release after 10 px counts as a tap, and so does a
                // press with no move, since dx is reset on each up.
                if (abs(dx) < touchSlop) {
                    actionUpListener?.invoke()
                }
                dx = 0F
            }

            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }
}
