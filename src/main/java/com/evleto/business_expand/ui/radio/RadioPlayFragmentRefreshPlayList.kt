package com.evleto.business_expand.ui.radio

import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

/**
 * Does nothing while the fragment has no play list dialog open.
 */
internal object RadioPlayFragmentRefreshPlayList : (RadioPlayFragment) -> Unit {
    override fun invoke(fragment: RadioPlayFragment) {
        // Passes the original list and its index, not the play-order list.
        fragment.playListDialog?.setData(
            MusicPlayerManager.instance.originListIndex,
            fragment.type,
            MusicPlayerManager.instance.originPlayList
        )
    }
}
