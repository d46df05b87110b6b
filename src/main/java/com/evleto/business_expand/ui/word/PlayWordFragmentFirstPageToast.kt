package com.evleto.business_expand.ui.word

import com.evleto.component.core.widget.toast.showToast

internal object PlayWordFragmentFirstPageToast : () -> Unit {
    /**
     * Shown each time it is invoked; no state is kept.
     */
    override fun invoke() {
        "已经是第一页了哦~".showToast()
    }
}
