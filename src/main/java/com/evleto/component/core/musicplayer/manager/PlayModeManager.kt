/*
 * Keeps the current play mode in memory and persists every change under KEY_PLAY_MODE through
 * KeyValueUtil. The in-memory value starts as PLAY_MODE_LOOP until getLocalLoopMode reloads the
 * stored one.
 */
package com.evleto.component.core.musicplayer.manager

import com.evleto.general.core.utils.KeyValueUtil

/**
 * 播放模式管理类
 *
 */
object PlayModeManager {

    const val PLAY_MODE_LOOP = 0
    const val PLAY_MODE_REPEAT = 1
    const val PLAY_MODE_RANDOM = 2

    const val PLAY_MODE = "PLAY_MODE"
    const val KEY_PLAY_MODE = "key_play_mode"

    private var playingModeId = PLAY_MODE_LOOP

    // 设置播放模式的时候存值
    fun setLoopMode(loopMode: Int) {
        playingModeId = loopMode
        KeyValueUtil.putInt(KEY_PLAY_MODE, loopMode)
    }

    fun updateLoopMode(): Int {
        // Cycles loop, repeat, random: from 2 (random), (2 + 1) % 3 = 0 wraps back to loop.
        playingModeId = (playingModeId + 1) % 3
        KeyValueUtil.putInt(KEY_PLAY_MODE, playingModeId)
        return playingModeId
    }

    fun getLoopMode(): Int {
        return playingModeId
    }

    fun getLocalLoopMode(): Int {
        playingModeId = KeyValueUtil.getInt(KEY_PLAY_MODE, PLAY_MODE_LOOP)
        return playingModeId
    }

}
