/*
 * A settings row built on RelativeLayout. It reads android:text from its XML attributes and adds
 * that text as a title TextView at the start edge, centered vertically. Children declared in the
 * layout XML are inflated after construction, so they are added after the title.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.evleto.general.core.extensions.dp2px

/**
 * 设置页的导航条目：左侧标题（android:text），整条可点击，布局内的子 View 照常加入
 */
class NavItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Only android.R.attr.text is requested, so index 0 holds its value. getText returns null
        // when the attribute is absent, which leaves the title empty.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = typedArray.getText(0)
        typedArray.recycle()
        // The dp sizes are converted with the display density. For example, at density 3 the 56dp
        // minimum height becomes 168px.
        minimumHeight = dp2px(56f)
        setPadding(dp2px(18f), 0, dp2px(18f), 0)
        // The row is clickable so that the whole row takes the press and the click, not just the
        // title.
        isClickable = true
        addView(TextView(context).apply {
            text = title
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
            gravity = Gravity.CENTER_VERTICAL
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_VERTICAL)
            addRule(ALIGN_PARENT_START)
        })
    }
}
