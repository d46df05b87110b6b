/*
 * Ignores the fragment it receives and only shows the failed-save toast.
 */
package com.evleto.business.classes.ui.recommendforgift

import com.evleto.component.core.widget.toast.showToast

internal object RfgGeneratePosterFragmentSaveFailedToast : ((RfgGeneratePosterFragment) -> Unit) {
    override fun invoke(fragment: RfgGeneratePosterFragment) {
        showToast("保存到相册出现问题")
    }
}
