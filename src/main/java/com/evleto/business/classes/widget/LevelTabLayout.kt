/*
 * A TabLayout whose every new tab, including tabs added from XML or code, is built from one custom
 * item layout.
 */
package com.evleto.business.classes.widget

import android.content.Context
import android.util.AttributeSet
import com.evleto.business.classes.R
import com.google.android.material.tabs.TabLayout

/**@desc：年级tab
 */
class LevelTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context, attrs) {

    override fun newTab(): Tab {
        return super.newTab().setCustomView(R.layout.classes_level_tab_item)
    }
}
