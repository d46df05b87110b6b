package com.evleto.business_expand.ui.gifword

import com.evleto.component.core.widget.toast.showToast

/**
 * Tells the user that the first page is already shown.
 */
internal object GifWordFragmentFirstPageToast : () -> Unit {
    override fun invoke() {
        showToast("已经是第一页了哦~")
    }
}
