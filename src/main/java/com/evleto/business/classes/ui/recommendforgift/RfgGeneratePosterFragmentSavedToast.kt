/*
 * Ignores the fragment it receives and only shows the saved-to-album toast.
 */
package com.evleto.business.classes.ui.recommendforgift

import com.evleto.component.core.widget.toast.showToast

internal object RfgGeneratePosterFragmentSavedToast : ((RfgGeneratePosterFragment) -> Unit) {
    override fun invoke(fragment: RfgGeneratePosterFragment) {
        showToast("已保存到本地相册")
    }
}
