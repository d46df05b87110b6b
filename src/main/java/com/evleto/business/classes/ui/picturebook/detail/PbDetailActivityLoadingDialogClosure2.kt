package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.utils.LoadingDialog

internal object PbDetailActivityLoadingDialogClosure2 : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
