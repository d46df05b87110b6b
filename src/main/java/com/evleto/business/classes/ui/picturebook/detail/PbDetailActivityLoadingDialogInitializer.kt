/*
 * Function object that builds a new LoadingDialog each time it is invoked.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.utils.LoadingDialog

internal object PbDetailActivityLoadingDialogInitializer : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
