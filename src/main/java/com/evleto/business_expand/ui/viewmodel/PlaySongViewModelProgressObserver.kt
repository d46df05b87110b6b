package com.evleto.business_expand.ui.viewmodel

import com.evleto.business_expand.data.bean.ProgressInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.observers.DataObserver

class PlaySongViewModelProgressObserver(
    private val songList: List<SongInfo>,
    private val model: PlaySongViewModel
) : DataObserver<ProgressInfo>() {

    override fun onSuccess(data: ProgressInfo) {
        // Stays 0 when no song matches, so playback then starts at the head of the list.
        var pos = 0
        // An empty list shows a toast and leaves the player untouched.
        if (songList.isEmpty()) {
            "音乐列表为空".showToast()
            return
        }
        // The first song whose slideId equals the returned one is used.
        for (i in songList.indices) {
            val curSlideId = songList[i].slideId
            val apiSlideId = data.slideId
            if (curSlideId == apiSlideId) {
                pos = i
                break
            }
        }
        // The list is set before playList is read, so the LiveData gets the new order.
        MusicPlayerManager.getInstance().initPlayList(songList, pos)
        model.playList.value = MusicPlayerManager.getInstance().playList
        // Marks the list type as 1 before playback starts.
        MusicPlayerManager.getInstance().playListType = 1
        MusicPlayerManager.getInstance().playMusic()
    }

    override fun onError(errorMsg: String?) {
        // Falls back to a fixed network-error text when no message comes back; a toast is shown
        // only when a message exists.
        model.apiError.value = errorMsg ?: "网络错误"
        errorMsg?.showToast()
    }

}
