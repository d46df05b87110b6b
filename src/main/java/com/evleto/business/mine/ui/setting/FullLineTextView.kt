/*
 * Shows text that, on API 26 and later, is justified to the full line width by stretching
 * inter-word spacing. The simple break strategy fills each line greedily instead of balancing line
 * lengths. On older versions only the break strategy applies.
 */
package com.evleto.business.mine.ui.setting

import android.content.Context
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 说明文字：每行排满整行宽度（两端对齐），不因中文标点提前换行
 */
class FullLineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
        breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
    }
}
