package com.evleto.business_expand.ui.resource

import android.view.View
import com.evleto.component.core.widget.TabItem

/**
 * 处理扩展界面tab选中与取消选中的处理逻辑.
 */
internal object ResourceListFragmentTabViewSelect : (View?, List<View>, Boolean, Boolean) -> Unit {
    /**
     * Reselection changes nothing; views that are not TabItem are skipped.
     */
    override fun invoke(fromView: View?, selectViewList: List<View>, reselect: Boolean, fromUser: Boolean) {
        if (!reselect) {
            // With an empty list the old tab is still cleared and no tab ends up selected.
            val view = if (selectViewList.isNotEmpty()) selectViewList.first() else null
            (fromView as? TabItem)?.isSelected = false
            // The new tab is selected after the old one is cleared, so if both are the same view
            // it stays selected.
            if (view is TabItem) {
                view.isSelected = true
            }
        }
    }
}
