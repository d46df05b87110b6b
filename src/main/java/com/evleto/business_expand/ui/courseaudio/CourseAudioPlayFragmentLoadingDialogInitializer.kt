package com.evleto.business_expand.ui.courseaudio

import com.evleto.component.core.utils.LoadingDialog

/**
 * Creates the loading dialog shown by the fragment.
 */
internal object CourseAudioPlayFragmentLoadingDialogInitializer : () -> LoadingDialog {
    override fun invoke(): LoadingDialog {
        return LoadingDialog()
    }
}
