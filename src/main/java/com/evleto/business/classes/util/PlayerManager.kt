/*
 * Exposes one SongCoursePlayer shared by all callers. It is created on first access to mediaPlayer
 * through the nested Holder object.
 */
package com.evleto.business.classes.util

import com.evleto.component.core.musicplayer.player.SongCoursePlayer

class PlayerManager {
    companion object {
        val mediaPlayer: SongCoursePlayer
            get() = Holder.mediaPlayer

        object Holder {
            val mediaPlayer = SongCoursePlayer()
        }
    }
}
