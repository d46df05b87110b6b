/*
 * Holds the shared player state (callback, current music info and a play-when-ready flag) and
 * defines every playback control as an overridable default. Most controls do nothing or report
 * zero, false or an empty string until a subclass overrides them. The one exception is
 * isInitialized, which reports true.
 */
package com.evleto.component.core.musicplayer.player

import com.evleto.component.core.musicplayer.bean.BaseMusicInfo
import com.evleto.component.core.musicplayer.listener.PlayerCallback

open class BasePlayer {

    var callback:PlayerCallback? = null

    var playingMusic: BaseMusicInfo? = null

    /**
     * Subclasses use this to decide whether playback should begin by itself once preparation
     * finishes.
     */
    var playWhenReady:Boolean = true

    open fun setPlayerCallback(callback: PlayerCallback?) {
        this.callback = callback
    }

    open fun setMusicInfo(mNowPlayingMusic: BaseMusicInfo?) {
        playingMusic = mNowPlayingMusic
    }

    open fun getMusicName(): String {
        // With no music set, or no name on it, this returns an empty string instead of null, and
        // so do the artist and cover getters.
        return playingMusic?.musicName ?: ""
    }

    open fun getArtistName(): String {
        return playingMusic?.artistName ?: ""
    }

    open fun getMusicCoverUri(): String {
        return playingMusic?.coverUri ?: ""
    }

    /**
     * 缓冲长度
     */
    open fun bufferedPercentage():Int{
        // The default reports nothing buffered, because no real player stands behind this class.
        return 0
    }

    open fun getAudioSessionId():Int{
        return 0
    }

    /**
     * The default claims the player is initialized even though it never reports being prepared.
     */
    open fun isInitialized(): Boolean {
        return true
    }
    open fun isPrepared(): Boolean {
        return false
    }

    open fun start(){

    }

    open fun stop(){

    }

    open fun release(){

    }

    open fun pause(){

    }

    open fun setLoop(isLoop:Boolean) {

    }

    open fun isLooping():Boolean {
        return false
    }

    open fun isStopped(): Boolean {
        return false
    }

    open fun seekTo(ms:Long){

    }

    open fun setVolume(mCurrentVolume:Float){

    }

    open fun position():Long{
        return 0
    }

    open fun isPlaying():Boolean {
        return false
    }

    open fun duration():Long {
        return 0
    }

    open fun setDataSource(uri:String?){

    }
}
