package com.evleto.business.classes.ui.picturebook.detail

internal class PbAudioRecordLayoutStartOrStopRecordMusicClosure(
    private val listener: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        listener?.invoke()
    }
}
