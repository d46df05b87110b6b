/*
 * Wraps an Android MediaPlayer and reports its state through PlayerCallback. setDataSource resets
 * the player, picks a content, local, proxied or direct source and calls prepareAsync. onPrepared
 * then marks the player prepared and starts it only if playWhenReady is still true. Calling pause
 * before preparation ends clears that flag, so the track loads but stays paused. The flags
 * mIsInitialized, mIsPrepared and mIsStopped are shared by these methods and gate start, pause,
 * duration and position. On a server-died or unknown error, onError replaces the MediaPlayer with
 * a fresh one carrying the same listeners.
 */
package com.evleto.component.core.musicplayer.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.PowerManager
import com.evleto.component.core.musicplayer.bean.BaseMusicInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.general.core.log.BobbyLogUtils

open class BobbyMediaPlayer(private val context: Context) : BasePlayer(),
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener{

    protected var mMediaPlayer: MediaPlayer? = null

    /**
     * True only after the last setDataSourceImpl call succeeded; stop and the error recovery in
     * onError set it back to false.
     */
    private var mIsInitialized: Boolean = false

    /**
     * Set in onPrepared and cleared by a new data source or by stop; while false, start only
     * reports state, and duration and position return 0.
     */
    private var mIsPrepared: Boolean = false

    private var mIsStopped: Boolean = false

    /**
     * Kept here rather than passed to MediaPlayer looping; onCompletion restarts the track by hand
     * when it is set.
     */
    private var isLoop = false

    init {
        // Registers this object for errors, completion, buffering and prepare events, and takes a
        // partial wake lock so the CPU keeps running while the screen is off.
        mMediaPlayer = MediaPlayer().apply {
            setOnErrorListener(this@BobbyMediaPlayer)
            setOnCompletionListener(this@BobbyMediaPlayer)
            setOnBufferingUpdateListener(this@BobbyMediaPlayer)
            setOnPreparedListener(this@BobbyMediaPlayer)
            setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
        }
    }

    override fun setMusicInfo(mNowPlayingMusic: BaseMusicInfo?) {
        playingMusic = mNowPlayingMusic
    }

    override fun setDataSource(uri: String?) {
        mIsInitialized = setDataSourceImpl(uri)
    }

    private fun setDataSourceImpl(uri: String?): Boolean {
        // A null uri returns false without touching the player, so setDataSource leaves
        // mIsInitialized false.
        uri ?: return false
        try {
            // Resetting playWhenReady means each new track starts automatically unless pause is
            // called before onPrepared arrives.
            playWhenReady = true
            mIsPrepared = false
            // reset puts a used player back to its idle state, which setDataSource requires.
            mMediaPlayer?.reset()
            callback?.onPlayerStateChanged(false)
            val isCacheAudio  = MusicPlayerManager.getInstance().isHasCache

            // Content, /storage and resource URIs are opened through the context; any other string
            // is used as a URL, through the cache proxy when caching is enabled.
            if (uri.startsWith("content://") || uri.startsWith("/storage") ||
                    uri.startsWith("android.resource://")) {
                mMediaPlayer?.setDataSource(context, Uri.parse(uri))
            }else {
                if (isCacheAudio) {
                    val proxy = MusicPlayerManager.getProxy()
                    mMediaPlayer?.setDataSource(proxy.getProxyUrl(uri))
                }else{
                    mMediaPlayer?.setDataSource(uri)
                }
            }

            // prepareAsync returns at once; the result arrives later in onPrepared or onError.
            mMediaPlayer?.prepareAsync()
            BobbyLogUtils.i("PlaySongTest", "isPlayerPlaying: " + isPlaying())
            callback?.onLoading(true)
            mIsStopped = false
        } catch (e: Exception) {
            // A failure while setting the source is reported with the uri and makes the method
            // return false.
            callback?.onError("音频播放异常，音频地址：$uri，errorMsg: " + e.message)
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun isInitialized(): Boolean {
        return mIsInitialized
    }

    override fun isPrepared(): Boolean {
        return mIsPrepared
    }

    override fun start() {
        super.start()
        playWhenReady = true
        BobbyLogUtils.i("PlaySongTest", "手动开始播放")
        // Until the player is prepared, only playWhenReady is recorded, and onPrepared performs
        // the actual start.
        if (!isPrepared()) {
            BobbyLogUtils.i("PlaySongTest", "start 未准备好")
            callback?.onPlayerStateChanged(isPlaying())
            return
        }
        try {
            mIsStopped = false
            mMediaPlayer?.start()
            callback?.onPlayerStateChanged(isPlaying())
        } catch (e: IllegalStateException) {
            callback?.onPlayerStateChanged(isPlaying())
            BobbyLogUtils.e(e)
        }

    }

    override fun stop() {
        super.stop()
        try {
            mIsStopped = true
            // reset is used instead of MediaPlayer.stop, so the player returns to idle and needs a
            // new setDataSource before it can play again.
            mMediaPlayer?.reset()
            mIsInitialized = false
            mIsPrepared = false
            callback?.onPlayerStateChanged(isPlaying())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun release() {
        super.release()
        try {
            mMediaPlayer?.release()
        }catch (e:Exception){
            BobbyLogUtils.e(e)
        }
    }

    @Synchronized
    override fun pause() {
        super.pause()
        BobbyLogUtils.i("PlaySongTest", "手动暂停")
        // Pausing while still preparing clears playWhenReady, so onPrepared loads the track but
        // does not start it.
        if (isPrepared() && isPlaying()) {
            try {
                mMediaPlayer?.pause()
                callback?.onPlayerStateChanged(isPlaying())
            } catch (e: IllegalStateException) {
                BobbyLogUtils.e(e)
            }
        } else {
            BobbyLogUtils.i("PlaySongTest", "pause 未准备好")
            playWhenReady = false
        }

    }

    override fun isStopped(): Boolean {
        return mIsStopped
    }
    override fun isPlaying(): Boolean {
        var isPlaying = false
        try {
            // MediaPlayer throws IllegalStateException when queried in some states; any such case
            // is reported as not playing.
            isPlaying = mMediaPlayer?.isPlaying ?: false
        } catch (e: IllegalStateException) {

        }

        return isPlaying
    }

    override fun duration(): Long {
        return if (mIsPrepared) {
            (mMediaPlayer?.duration ?: 0).toLong()
        } else 0
    }

    override fun position(): Long {
        return if (mIsPrepared) {
            (mMediaPlayer?.currentPosition ?: 0).toLong()
        } else 0
    }
    /**
     * @param ms milliseconds 毫秒
     */
    override fun seekTo(ms: Long) {
        super.seekTo(ms)
        try {
            // MediaPlayer takes an int position in milliseconds, so the Long is converted.
            mMediaPlayer?.seekTo(ms.toInt())
        } catch (e: IllegalStateException) {
            BobbyLogUtils.e(e)
        }

    }

    override fun setVolume(mCurrentVolume: Float) {
        super.setVolume(mCurrentVolume)
        try {
            mMediaPlayer?.setVolume(mCurrentVolume, mCurrentVolume)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun setLoop(isLoop: Boolean) {
        this.isLoop = isLoop
    }

    override fun isLooping(): Boolean {
        return isLoop
    }

    override fun getAudioSessionId(): Int {
        return mMediaPlayer?.audioSessionId ?: 0
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        callback?.onBufferingUpdate(mp, percent)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        BobbyLogUtils.i("PlaySongTest", "onCompletion")
        // A completion from a player that is no longer mMediaPlayer, such as one replaced during
        // error recovery, triggers onCompletionEnd instead of onCompletionNext.
        if (isLoop) {
            mp?.start()
        }else if (mp == mMediaPlayer) {
            callback?.onCompletionNext()
        } else {
            callback?.onCompletionEnd()
        }
    }

    /**
     * @param mp the MediaPlayer that is ready for playback
     */
    override fun onPrepared(mp: MediaPlayer?) {
        try {
            mIsPrepared = true
            // Once prepared, onPrepared and onLoading(false) are sent whether or not playback
            // started.
            if (playWhenReady) {
                mp?.start()
                BobbyLogUtils.i("PlaySongTest", "prepare auto start")
                callback?.onPlayerStateChanged(isPlaying())
            }
            callback?.onPrepared()
            callback?.onLoading(false)
        } catch (e: IllegalStateException) {
            BobbyLogUtils.e(e)
            callback?.onPlayerStateChanged(isPlaying())
        }

    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        val errorMsg = "media player error msg : what: $what , extra: $extra"
        BobbyLogUtils.e("MediaPlayerError", errorMsg)
        BobbyLogUtils.i("PlaySongTest", errorMsg)
        when (what) {
            // These two error codes rebuild the MediaPlayer with the same listeners and wake mode;
            // all other codes only end loading and report the error.
            MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                mIsInitialized = false
                mMediaPlayer?.reset()
                mMediaPlayer?.release()
                mMediaPlayer = null
                mMediaPlayer = MediaPlayer()
                mMediaPlayer!!.run {
                    setOnErrorListener(this@BobbyMediaPlayer)
                    setOnCompletionListener(this@BobbyMediaPlayer)
                    setOnBufferingUpdateListener(this@BobbyMediaPlayer)
                    setOnPreparedListener(this@BobbyMediaPlayer)
                    setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
                }

                callback?.onLoading(false)
                callback?.onError(errorMsg)
            }
            else -> {
                callback?.onLoading(false)
                callback?.onError(errorMsg)
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true
    }
}
