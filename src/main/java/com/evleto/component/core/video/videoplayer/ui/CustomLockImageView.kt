/*
 * An image view that reports every visibility change to one optional listener. It passes true only
 * for VISIBLE and false for both INVISIBLE and GONE.
 */
package com.evleto.component.core.video.videoplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

class CustomLockImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setVisibility(visibility: Int) {
        // The super call runs first, so the view is already in its new state when the listener
        // hears of it.
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            mCustomVisibleChangeListener?.onVisibleChange(true)
        } else {
            mCustomVisibleChangeListener?.onVisibleChange(false)
        }
    }


    /**
     * This stays null until set, and changes made before then are not reported.
     */
    private var mCustomVisibleChangeListener: CustomVisibleChangeListener? = null

    /**
     * 添加可见性变化的回调
     */
    fun setOnCustomVisibleChangeListener(customVisibleChangeListener: CustomVisibleChangeListener) {
        // Only one listener is held, and a new one replaces the old.
        mCustomVisibleChangeListener = customVisibleChangeListener
    }

}
