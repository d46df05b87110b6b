/*
 * Stateless function that forwards to the given layout's onRecordBtnClick.
 */
package com.evleto.business.classes.ui.picturebook.detail

internal object PbAudioRecordLayoutRecordButtonClick : (PbAudioRecordLayout) -> Unit {
    override fun invoke(layout: PbAudioRecordLayout) {
        layout.onRecordBtnClick()
    }
}
