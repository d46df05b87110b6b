package com.evleto.business_expand.data.bean

import com.evleto.component.core.base.bean.SongInfo

/**
 * @param position 删除歌曲的下标
 * @param playListPosition 删除歌曲之后，播放列表将要播放歌曲的下标
 * @param isDeletePlaying 是否删除的是当前正在播放的歌曲
 */
class DeleteSongInfo(
    val position: Int,
    val playListPosition: Int,
    val isDeletePlaying: Boolean,
    val currentSong: SongInfo?
)
