/*
 * Tracks how far a horizontal drag has moved and reports it when the finger lifts. ACTION_DOWN
 * records the start x. Each ACTION_MOVE updates dx and sets whether scrolling to the next page is
 * allowed. ACTION_UP passes dx and that flag to the listener set through setOnActionUp and then
 * resets both. On page type 2 it can block the gesture; other types never block it.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.evleto.component.core.utils.PbStarUtil

/**@desc：自定义的左右切换 音标卡练习、跟读诗词 的布局
 * 现处理左右滑动
 */
class PbRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var pageType = 1
    private var canScrollToNext = false
    private var downX = 0f
    private var dx = 0f
    private var actionUpListener: ((dx: Float, canScrollToNext: Boolean) -> Unit)? = null

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    fun setOnActionUp(listener: ((dx: Float, canScrollToNext: Boolean) -> Unit)) {
        actionUpListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.let { event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    // 每次Down事件的时候，不能滑动
                    canScrollToNext = false
                }
                MotionEvent.ACTION_MOVE -> {
                    dx = event.x - downX
                    // 当前页面仅 dx <= 0 即向左滑动的时候
                    if (pageType == 2 && dx <= 0 && !PbStarUtil.instance.isCurrentPageFinishRecord()) {
                        canScrollToNext = false
                        return true
                    }
                    canScrollToNext = true
                }
                MotionEvent.ACTION_UP -> {
                    // dx still holds the last move's value; if there was no move since the last
                    // reset, it is 0.
                    actionUpListener?.invoke(dx, canScrollToNext)
                    canScrollToNext = false
                    dx = 0f
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
