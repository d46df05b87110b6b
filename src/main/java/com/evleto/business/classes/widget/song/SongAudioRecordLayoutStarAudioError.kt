package com.evleto.business.classes.widget.song

import com.evleto.component.core.widget.toast.showToast
import com.jeremyliao.liveeventbus.LiveEventBus

internal class SongAudioRecordLayoutStarAudioError(private val starCount: Int) : Function1<String, Unit> {
    override fun invoke(it: String) {
        showToast("星星音频播放异常")
        LiveEventBus.get<Int>("audio_star_count").post(starCount)
    }

}
