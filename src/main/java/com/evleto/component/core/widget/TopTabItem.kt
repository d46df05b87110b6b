/*
 * Builds a top-tab view holding a single label. A constructor flag chooses between two layouts,
 * and selection is applied to the label both as selected state and as fake-bold text.
 */
package com.evleto.component.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.evleto.component.core.R

class TopTabItem : LinearLayout {
    /**
     * JvmOverloads creates the shorter Java constructors, filling in itemEquals = true, null attrs
     * and a style of 0.
     */
    @JvmOverloads
    constructor(
        context: Context,
        text: String,
        itemEquals: Boolean = true,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // true inflates core_layout_widget_top_tab_item, and false inflates the wrap-content
        // variant of the layout.
        if (itemEquals) {
            LayoutInflater.from(context).inflate(R.layout.core_layout_widget_top_tab_item, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.core_layout_widget_top_tab_wrap_content_item, this, true)
        }
        findViewById<TextView>(R.id.tv_course_widget_tab_item)?.text = text
    }

    /**
     * super is not called, so a selected tab draws its label in fake bold while the layout's own
     * flag stays unchanged.
     */
    override fun setSelected(isSelected: Boolean) {
        findViewById<TextView>(R.id.tv_course_widget_tab_item)?.isSelected = isSelected
        findViewById<TextView>(R.id.tv_course_widget_tab_item)?.paint?.isFakeBoldText = isSelected
    }

    override fun isSelected(): Boolean {
        return findViewById<TextView>(R.id.tv_course_widget_tab_item)?.isSelected ?: super.isSelected()
    }
}
