package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutStartOrStopRecordMusicClosure2(
    private val listener: (() -> Unit)?
) : (String) -> Unit {
    override fun invoke(it: String) {
        listener?.invoke()
    }
}
