/*
 * Every override here has an empty body. Because Kotlin override members stay open, a subclass can
 * replace any subset of them and inherit no-ops for the rest, including the progress and
 * notification callbacks.
 */
package com.evleto.component.core.musicplayer.listener

import android.content.Context
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo

/**
 * 播放事件监听的空实现，按需重写
 */
open class MusicPlayEventAdapter : MusicPlayEventListener {

    override fun onPlayStart(songInfo: BaseMusicInfo?) {
    }

    override fun onPlayStop() {
    }

    override fun onPlayPause() {
    }

    override fun onNext(songInfo: BaseMusicInfo?, position: Int, isAuto: Boolean) {
    }

    override fun onTimeOff(mode: Int) {
    }

    override fun onSeekTo(curProgress: Long, totalProgress: Long) {
    }

    override fun onPlaybackProgress(curProgress: Long, totalProgress: Long, bufferPercent: Int) {
    }

    override fun onCloseActionClick() {
    }

    override fun onNotificationClick(context: Context) {
    }

    override fun onNotificationPauseClick() {
    }

    override fun onPlayerStateChanged(isPlaying: Boolean) {
    }
}
