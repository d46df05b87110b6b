package com.evleto.business_expand.ui.song

import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

internal object PlaySongFragmentRefreshPlayList : (PlaySongFragment) -> Unit {

    override fun invoke(fragment: PlaySongFragment) {
        // Does nothing while playListDialog is null; the original list and index are passed.
        with(fragment) {
            playListDialog?.setData(
                MusicPlayerManager.instance.getOriginListIndex(),
                fragment.type,
                MusicPlayerManager.instance.getOriginPlayList()
            )
        }
    }

}
