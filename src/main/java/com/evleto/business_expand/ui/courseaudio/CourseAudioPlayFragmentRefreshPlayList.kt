package com.evleto.business_expand.ui.courseaudio

import com.evleto.business_expand.widget.PlayListDialog
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

/**
 * Refreshes the fragment's play list dialog with the player's current list and index.
 */
internal object CourseAudioPlayFragmentRefreshPlayList : (CourseAudioPlayFragment)->Unit {
    override fun invoke(fragment: CourseAudioPlayFragment) {
        fragment.run {
            val dialog: PlayListDialog? = playListDialog
            dialog?.setData(
                MusicPlayerManager.instance.originListIndex,
                type,
                MusicPlayerManager.instance.originPlayList
            )
        }
    }
}
