/*
 * Lets components bound to the playback service drive playback through a Binder object. It
 * forwards calls to the MusicPlayerController given at construction and returns that controller's
 * results unchanged. The binder keeps no playback state of its own, so the controller owns every
 * playlist, index, mode and listener.
 */
package com.evleto.component.core.musicplayer.service

import android.os.Binder

import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.listener.MusicPlayEventListener
import com.evleto.component.core.musicplayer.listener.MusicPlayerController

/**
 * 播放服务 Binder，调用转发到 MusicPlayerController
 */
class MusicServiceBinder(private val controller: MusicPlayerController) : Binder() {
    /**
     * Overloads of playMusic resolve by argument type: no argument, an Int index, one SongInfo, or
     * a list plus a start index. Each one reaches the matching controller overload.
     */
    fun playMusic() = controller.playMusic()
    fun playMusic(index: Int) = controller.playMusic(index)
    fun playChildTagMusic(index: Int) = controller.playChildTagMusic(index)
    fun playMusic(song: SongInfo) = controller.playMusic(song)
    fun playMusic(songs: List<SongInfo>, index: Int) = controller.playMusic(songs, index)
    fun initPlayList(songs: List<SongInfo>, index: Int) = controller.initPlayList(songs, index)
    fun updatePlaylist(songs: List<SongInfo>, index: Int) = controller.updatePlaylist(songs, index)
    fun playNextMusic() = controller.playNextMusic()
    fun playPrevMusic() = controller.playPrevMusic()
    fun restorePlay() = controller.restorePlay()
    fun pausePlay() = controller.pausePlay()
    fun stopPlay() = controller.stopPlay()
    fun stopPlayAndCloseNotification() = controller.stopPlayAndCloseNotification()
    fun setLoopMode(mode: Int) = controller.setLoopMode(mode)
    fun getLoopMode(): Int = controller.getLoopMode()
    /**
     * The two seek entries reach different controller methods, seekTo and mediaSessionSeekTo. The
     * method a caller picks decides which controller path handles the position.
     */
    fun seekTo(ms: Long) = controller.seekTo(ms)
    fun mediaSessionSeekTo(pos: Long) = controller.mediaSessionSeekTo(pos)
    /**
     * The result is nullable as returned by the controller, so callers must handle the case where
     * no song is current.
     */
    fun getNowPlayingMusic(): SongInfo? = controller.getNowPlayingMusic()
    /**
     * The playing index, origin list index and tag index are three separate controller values.
     * Callers must not use one in place of another.
     */
    fun getPlayingIndex(): Int = controller.getPlayingIndex()
    fun getOriginListIndex(): Int = controller.getOriginListIndex()
    fun getCurrentPlayTagIndex(): Int = controller.getCurrentPlayTagIndex()
    fun getPlayList(): List<SongInfo> = controller.getPlayList()
    fun getOriginPlayList(): List<SongInfo> = controller.getOriginPlayList()
    /**
     * removeMusic is overloaded by a SongInfo value and by an Int position. Passing a song never
     * resolves to the position overload.
     */
    fun removeMusic(music: SongInfo) = controller.removeMusic(music)
    fun removeMusic(position: Int) = controller.removeMusic(position)
    fun clearPlaylist() = controller.clearPlaylist()
    fun isPlaying(): Boolean = controller.isPlaying()
    fun getDuration(): Long = controller.getDuration()
    fun getPlayingPosition(): Long = controller.getPlayingPosition()
    fun addMusicPlayerEventListener(listener: MusicPlayEventListener) = controller.addMusicPlayerEventListener(listener)
    /**
     * This takes no argument, so the controller decides which listener is removed, not the caller.
     */
    fun removeMusicPlayerEventListener() = controller.removeMusicPlayerEventListener()
    fun audioSessionId(): Int = controller.audioSessionId()
    fun setCurrentTimeOffMode(mode: Int) = controller.setCurrentTimeOffMode(mode)
    fun getCurrentTimeOffMode(): Int = controller.getCurrentTimeOffMode()
    fun showDesktopLyric(show: Boolean) {}
}
