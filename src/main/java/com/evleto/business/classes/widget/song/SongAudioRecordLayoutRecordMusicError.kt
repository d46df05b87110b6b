package com.evleto.business.classes.widget.song

internal class SongAudioRecordLayoutRecordMusicError(private val listener: (() -> Unit)?) : Function1<String, Unit> {
    override fun invoke(it: String) {
        listener?.invoke()
    }

}
