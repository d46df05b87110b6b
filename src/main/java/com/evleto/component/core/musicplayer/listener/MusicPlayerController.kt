/*
 * Playback-control contract: play by index, song or whole list, step to the next or previous song,
 * pause, stop and seek. It also sets the loop and time-off modes, edits the playlist, and reads
 * state such as the current song, its index, position and duration. A playing list and an original
 * list are exposed separately, each with its own index getter, plus a tag index.
 */
package com.evleto.component.core.musicplayer.listener

import com.evleto.component.core.base.bean.SongInfo

/**
 * 播放服务对外提供的控制接口（MusicServiceBinder 转发到这里）
 */
interface MusicPlayerController {

    fun playMusic()

    fun playMusic(index: Int)

    fun playChildTagMusic(index: Int)

    fun playMusic(song: SongInfo)

    fun playMusic(songs: List<SongInfo>, index: Int)

    fun initPlayList(songs: List<SongInfo>, index: Int)

    fun updatePlaylist(songs: List<SongInfo>, index: Int)

    fun playNextMusic()

    fun playPrevMusic()

    fun restorePlay()

    fun pausePlay()

    fun stopPlay()

    fun stopPlayAndCloseNotification()

    fun setLoopMode(mode: Int)

    fun getLoopMode(): Int

    fun seekTo(ms: Long)

    fun mediaSessionSeekTo(pos: Long)

    fun getNowPlayingMusic(): SongInfo?

    fun getPlayingIndex(): Int

    /**
     * Index into the list from getOriginPlayList, separate from getPlayingIndex.
     */
    fun getOriginListIndex(): Int

    fun getCurrentPlayTagIndex(): Int

    fun getPlayList(): List<SongInfo>

    fun getOriginPlayList(): List<SongInfo>

    fun removeMusic(music: SongInfo)

    fun removeMusic(position: Int)

    fun clearPlaylist()

    fun isPlaying(): Boolean

    fun getDuration(): Long

    fun getPlayingPosition(): Long

    fun addMusicPlayerEventListener(listener: MusicPlayEventListener)

    /**
     * Takes no argument, unlike addMusicPlayerEventListener.
     */
    fun removeMusicPlayerEventListener()

    fun audioSessionId(): Int

    fun setCurrentTimeOffMode(mode: Int)

    fun getCurrentTimeOffMode(): Int
}
