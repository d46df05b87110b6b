/*
 * Reads playback state from the shared MusicPlayerManager and pauses or stops it, posting a null
 * event on the "music_is_paying" LiveEventBus channel afterwards so observers can refresh.
 */
package com.evleto.component.core.utils

import com.evleto.component.core.musicplayer.bean.BaseMusicInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.jeremyliao.liveeventbus.LiveEventBus

class MusicPlayUtil {

    companion object{

        val isPlaying get() = MusicPlayerManager.getInstance().isPlaying

        /**
         * Yields null whenever nothing is playing, even if a track is loaded.
         */
        val playingSongInfo get() = if(isPlaying) MusicPlayerManager.getInstance().nowPlayingMusic as BaseMusicInfo else null

        /**
         * Distinct JVM names keep these functions from clashing with the property getters above.
         */
        @JvmName("isPlayingFun") fun isPlaying() = isPlaying
        @JvmName("getPlayingSongInfoFun") fun getPlayingSongInfo() = playingSongInfo

        fun stopMusicPlayIfPlaying() {
            if (isPlaying) {
                MusicPlayerManager.getInstance().pausePlay()

                LiveEventBus.get<Any>("music_is_paying").post(null)
            }
        }

        fun stopPlayAndCloseNotification() {
            MusicPlayerManager.getInstance().stopPlayAndCloseNotification()

            // Unlike stopMusicPlayIfPlaying, this posts the event even when nothing was playing.
            LiveEventBus.get<Any>("music_is_paying").post(null)
        }

    }




}
