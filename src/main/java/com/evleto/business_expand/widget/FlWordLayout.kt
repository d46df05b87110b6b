/*
 * Watches horizontal gestures passing through this FrameLayout. When the fragment has set the
 * position to the first page, it reports a rightward swipe released at its furthest point. Every
 * event still goes to super, so children scroll as usual.
 */
package com.evleto.business_expand.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 图文显示
 */
class FlWordLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var downX = 0F

    private var dx = 0F

    /**
     * Largest rightward travel in the current gesture; it stays 0 while the finger is left of the
     * down point.
     */
    private var lastDx = 0F

    private var actionUpListener: (() -> Unit)? = null

    private val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    //当前位置
    private var curPosition = 0

    fun setCurrentPosition(position: Int) {
        curPosition = position
    }

    fun setOnActionUp(listener: () -> Unit) {
        actionUpListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
            }

            MotionEvent.ACTION_MOVE -> {
                dx = ev.x - downX
                if(dx >= lastDx) {
                    lastDx = dx
                }
            }

            MotionEvent.ACTION_UP -> {
                // 第一页向右滑动时回调
                if(curPosition == 0 && dx > 0F && dx >= lastDx) {
                    if(abs(dx) > touchSlop) {
                        actionUpListener?.invoke()
                    }
                }
                dx = 0F
                lastDx = 0F
            }

            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }
}
