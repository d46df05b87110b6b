package com.evleto.business.classes.ui.picturebook.detail

internal object PbAudioRecordLayoutUploadAudioSuccessClosure1x1 : (PbAudioRecordLayout) -> Unit {
    override fun invoke(layout: PbAudioRecordLayout) {
        layout.onRecordBtnClick()
    }
}
