package com.evleto.business.classes.widget.song

internal class SongAudioRecordLayoutStartOrStopRecordMusicClosure(private val listener: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        listener?.invoke()
    }
}
