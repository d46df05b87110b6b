package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.utils.LoadingDialog

/**
 * 创建loadingDialog
 */
internal object PbItemFragmentLoadingDialogClosure2 : Function0<LoadingDialog> {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
