package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutOnRecordBtnClickClosure2x1(
    private val layout: PbAudioRecordLayout
) : () -> Unit {
    override fun invoke() {
        layout.isCheckPermission = false
        layout.startRecord()
    }
}
