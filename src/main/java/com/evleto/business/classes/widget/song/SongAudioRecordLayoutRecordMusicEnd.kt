package com.evleto.business.classes.widget.song

internal class SongAudioRecordLayoutRecordMusicEnd(private val listener: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        listener?.invoke()
    }
}
