/*
 * A SwitchButton that only shows its state. onTouchEvent returns false, so touches go to the
 * parent row and the checked state is changed only from code.
 */
package com.evleto.component.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 只显示状态、不响应触摸的开关：点击交给外层条目处理，状态由代码设置
 */
class NoTouchSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchButton(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}
