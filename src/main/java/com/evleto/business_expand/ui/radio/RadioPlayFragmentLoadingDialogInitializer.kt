/*
 * Supplies a new LoadingDialog each time the object is invoked.
 */
package com.evleto.business_expand.ui.radio

import com.evleto.component.core.utils.LoadingDialog

internal object RadioPlayFragmentLoadingDialogInitializer : () -> LoadingDialog {
    override fun invoke(): LoadingDialog = LoadingDialog()
}
