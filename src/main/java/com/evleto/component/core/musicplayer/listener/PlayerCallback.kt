/*
 * Callbacks through which a player reports play state, loading, errors, buffering and preparation.
 * Completion is split into two cases, onCompletionNext and onCompletionEnd.
 */
package com.evleto.component.core.musicplayer.listener

import android.media.MediaPlayer

/**
 * 播放器（BasePlayer）状态回调
 */
interface PlayerCallback {

    fun onPlayerStateChanged(isPlaying: Boolean)

    fun onLoading(isLoading: Boolean)

    fun onError(msg: String)

    fun onBufferingUpdate(mp: MediaPlayer?, percent: Int)

    /**
     * 播放完成，继续下一首
     */
    fun onCompletionNext()

    /**
     * 播放完成（非当前播放器）
     */
    fun onCompletionEnd()

    fun onPrepared()
}
