/*
 * Logs a fixed message when invoked. MusicPlayerService passes it to the playlist manager when
 * removing a song by its SongInfo.
 */
package com.evleto.component.core.musicplayer.service

import com.evleto.general.core.log.BobbyLogUtils

/**
 * 移除音乐回调日志输出
 */
internal object MusicPlayerServiceSongListClearedLog : () -> Unit {
    override fun invoke() = logListCleared()
    private fun logListCleared() = BobbyLogUtils.i("PlaySongTest", "列表全删了")
}
