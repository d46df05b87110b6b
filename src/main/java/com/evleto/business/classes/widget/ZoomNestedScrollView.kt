/*
 * While the view is scrolled to its top, a downward drag scales the zoom view instead of
 * scrolling. Lifting or cancelling resets the pull start and animates any scale back to 1. Each
 * scroll change is also passed to an optional listener.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose header picture (the zoom view) grows while the page is pulled down at its top and
 * springs back on release; it reports each scroll to its listener (scrollX, scrollY, oldScrollX, oldScrollY).
 */
class ZoomNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var zoomView: View? = null
    private var onScroll: ((Int, Int, Int, Int) -> Unit)? = null
    private var downY = -1f

    fun setZoomView(view: View?) {
        zoomView = view
    }

    fun setOnScrollListener(listener: (scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit) {
        onScroll = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScroll?.invoke(l, t, oldl, oldt)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val zoom = zoomView
        if (zoom != null) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (scrollY == 0) {
                        // downY is -1 until a pull starts; it is set by the first move seen at
                        // scroll top rather than at ACTION_DOWN, so a drag that reaches the top
                        // midway zooms from that point.
                        if (downY < 0) downY = ev.y
                        val distance = ev.y - downY
                        if (distance > 0 && zoom.height > 0) {
                            // The scale approaches 1 + MAX_ZOOM but never reaches it: a pull as
                            // long as the zoom view is tall gives 1 + 0.5 * 0.5 = 1.25.
                            val scale = 1f + MAX_ZOOM * (distance / (distance + zoom.height))
                            // A pivotY of 0 keeps the top edge fixed, so the picture grows
                            // downward.
                            zoom.pivotY = 0f
                            zoom.scaleX = scale
                            zoom.scaleY = scale
                            // Returning true consumes the move, so the page does not scroll while
                            // zooming.
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    downY = -1f
                    if (zoom.scaleX != 1f) {
                        zoom.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    companion object {
        private const val MAX_ZOOM = 0.5f
    }
}
