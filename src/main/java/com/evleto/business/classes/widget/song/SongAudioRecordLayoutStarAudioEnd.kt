package com.evleto.business.classes.widget.song

import com.jeremyliao.liveeventbus.LiveEventBus

internal class SongAudioRecordLayoutStarAudioEnd(private val starCount: Int) : Function0<Unit> {
    override fun invoke() {
        LiveEventBus.get<Int>("audio_star_count").post(starCount)
    }
}
