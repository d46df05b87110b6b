/*
 * Maps positions of a song pager onto the music player's play list so each page can show a cover.
 * Setting selectPosition stores an offset between that pager position and the playing index.
 * getCover applies this offset and wraps the result around the list. getPlayingCover reads the
 * playing song directly. The play list and the playing index are read again from
 * MusicPlayerManager on each access.
 */
package com.evleto.business_expand.ui.song

import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

class SongPagerDataManager {

    companion object {
        @get:JvmName("instance")
        val instance: SongPagerDataManager
            get() = Holder.instance

        @JvmStatic
        fun getInstance() = instance

        object Holder {
            val instance = SongPagerDataManager()
        }
    }

    // Offset between the pager position and the index in the play list
    private var delta = 0

    fun setSelectPosition(position: Int) { selectPosition = position }

    var selectPosition: Int = 0
        @JvmName("selectPositionValue") set(value) {
            field = value
            val playList = playList
            if (playList.isEmpty()) {
                return
            }
            val count = playList.size
            // Example: with playing index 1, position 7 and 5 songs, delta is 1 - 2 = -1.
            delta = playIndex - value % count
        }

    private val playList: List<SongInfo>
        get() = MusicPlayerManager.instance.getPlayList()

    private val playIndex
        get() = MusicPlayerManager.instance.getPlayingIndex()

    fun getCover(pagerPosition: Int): String {
        val playList = playList
        if (playList.isEmpty()) {
            return ""
        }
        val count = playList.size
        var index = pagerPosition % count + delta
        // With delta -1, position 5 and 5 songs, 0 + -1 = -1, so count is added, giving index 4.
        if (index < 0) {
            index += count
        }
        // The final modulo brings indices that reach count or more back into range.
        return playList[index % count].coverUri ?: ""
    }

    fun getPlayingCover(): String {
        return playList[playIndex].coverUri ?: ""
    }

}
