/*
 * Acts as a zero-argument factory that returns a new LoadingDialog on every call.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.utils.LoadingDialog

/**
 * 创建loadingDialog
 */
internal object PbItemFragmentLoadingDialogInitializer : Function0<LoadingDialog> {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
