/*
 * A single tab label view: the tab layout is inflated once, and setTabText writes into
 * tv_tab_name, doing nothing if that view is absent.
 */
package com.evleto.business.classes.widget.song

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.evleto.business.classes.R

class SongTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        addView(inflate(context, R.layout.classes_v3_course_tab_layout, null))
    }

    fun setTabText(text: String) {
        findViewById<TextView>(R.id.tv_tab_name)?.let {
            it.text = text
        }
    }

}
