/*
 * Acts as a factory function that builds a new LoadingDialog on every call.
 */
package com.evleto.business_expand.ui.song

import com.evleto.component.core.utils.LoadingDialog

internal object PlaySongFragmentLoadingDialogInitializer : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }

}
