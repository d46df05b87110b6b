/*
 * Plays one audio path or raw resource at a time through a lazily created audio player and passes
 * its events to registered listener lists. While audio plays, a timer reports progress to those
 * lists every 50 ms. play() must reach initExoPlayer before startPlay, because the player and its
 * event listener only exist after that call. Listeners receive currentPlayingUrl. release() drops
 * the player and empties every listener list, so listeners must be added again afterwards.
 */
package com.evleto.component.core.musicplayer.player

import android.util.Log
import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.exo.BobbyAudioPlayer
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.runOnUi
import com.google.android.exoplayer2.Player
import java.util.Timer
import java.util.TimerTask

class SongCoursePlayer {

    /**
     * Created on the first play or playRaw call and set back to null by release. While it is null,
     * pause, restore and stop calls do nothing.
     */
    private var exoPlayer: BobbyAudioPlayer? = null

    /**
     * Set only by play(), so playRaw events carry whatever path was played last.
     */
    private var currentPlayingUrl = ""
    /**
     * Each progress listener is called with position, duration, a percentage computed in
     * createTask, and the current path.
     */
    private val progressListenerList = mutableListOf<(Long, Long, Int, String) -> Unit>()
    private val completionListenerList = mutableListOf<(String) -> Unit>()
    private val forceStopListenerList = mutableListOf<(String) -> Unit>()
    private val autoStartListener = mutableListOf<(String) -> Unit>()

    fun addPlayCompletionListener(listener: (String) -> Unit) {
        completionListenerList.add(listener)
    }

    /**
     * Returns the backing list itself, so adding to or removing from the result changes who is
     * notified.
     */
    fun getPlayCompleteListener():MutableList<(String) -> Unit>{
        return completionListenerList
    }

    fun addPlayForceStopListener(listener: (String) -> Unit) {
        forceStopListenerList.add(listener)
    }

    fun addAutoStartListener(listener: (String) -> Unit) {
        autoStartListener.add(listener)
    }

    fun addPlayProgressListener(listener: (Long, Long, Int, String) -> Unit) {
        progressListenerList.add(listener)
    }

    /**
     * Unlike play(), this does not stop other music, update currentPlayingUrl or cancel the
     * progress timer, and looping is always off.
     */
    fun playRaw(rawRes: Int) {
        initExoPlayer(false)
        exoPlayer?.playRaw(rawRes)
    }

    /**
     * The path is recorded before anything else so that every callback fired during this call
     * reports the new path. The progress timer is cancelled here and restarts on onPlayPrepare.
     */
    fun play(path: String, isMyAudio: Boolean = false, isLoop: Boolean = false) {
        MusicPlayUtil.stopMusicPlayIfPlaying()
        currentPlayingUrl = path
        initExoPlayer(isLoop)
        cancelTask()
        startPlay(path, isMyAudio)
    }

    /**
     * The audio listener is attached only when the player is first created, but the repeat mode is
     * applied again on every call.
     */
    private fun initExoPlayer(isLoop: Boolean) {
        if (exoPlayer == null) {
            exoPlayer = BobbyAudioPlayer(false)
            exoPlayer?.setAudioListener(object : BobbyAudioListener {
                override fun onPlayPrepare() {
                    createTask()
                }

                override fun onPlayEnd() {
                    cancelTask()
                    for (i in 0 until completionListenerList.size) {
                        completionListenerList[i].invoke(currentPlayingUrl)
                    }
                }

                // On error, both force-stop and completion listeners fire, so completion handlers
                // also run for failed playback.
                override fun onPlayError(errorMsg: String) {
                    Log.i("SongAudioTest", "SongCoursePlayer Error: "+errorMsg)
                    cancelTask()
                    for (i in 0 until forceStopListenerList.size) {
                        forceStopListenerList[i].invoke(currentPlayingUrl)
                    }
                    for (i in 0 until completionListenerList.size) {
                        completionListenerList[i].invoke(currentPlayingUrl)
                    }
                    showToast("播放音频失败,errMsg：$errorMsg")
                }
            })
        }
        exoPlayer?.setRepeatMode(if (isLoop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF)
    }

    /**
     * Force-stop listeners are told before the new playback starts, already with the new path.
     * When isMyAudio is true, auto-start listeners are not called.
     */
    private fun startPlay(path: String, isMyAudio: Boolean) {
        exoPlayer?.let {
            for (i in 0 until forceStopListenerList.size) {
                forceStopListenerList[i].invoke(currentPlayingUrl)
            }
            it.play(path)
            if (!isMyAudio) {
                for (i in 0 until autoStartListener.size) {
                    autoStartListener[i].invoke(currentPlayingUrl)
                }
            }
        }
    }

    fun pausePlay() {
        cancelTask()
        exoPlayer?.pause()
    }

    /**
     * Restarts the progress timer before resuming.
     */
    fun restorePlay() {
        exoPlayer?.let {
            createTask()
            it.start()
        }
    }

    fun stopPlay() {
        cancelTask()
        exoPlayer?.let {
            it.stop()
            for (i in 0 until forceStopListenerList.size) {
                // Here listeners receive an empty string instead of the path.
                forceStopListenerList[i].invoke("")
            }
        }
    }

    /**
     * After this call, a later play creates a fresh player, but it has no listeners until they are
     * added again.
     */
    fun release() {
        cancelTask()
        exoPlayer?.release()
        exoPlayer = null
        progressListenerList.clear()
        completionListenerList.clear()
        autoStartListener.clear()
        forceStopListenerList.clear()
    }

    private var playerTask: TimerTask? = null
    private var progressTimer: Timer? = null

    private fun createTask() {
        // Cancels any previous task and timer so that only one timer reports progress at a time.
        playerTask?.cancel()
        progressTimer?.cancel()

        playerTask = object : TimerTask() {
            override fun run() {
                // The timer runs on its own thread, so each tick is handed to runOnUi before
                // reading the player and calling listeners.
                runOnUi {
                    var progress = 0
                    exoPlayer?.let { player ->
                        val currentPosition = player.contentPosition
                        val totalDuration = player.duration
                        // A duration of zero or less yields 0 and avoids a division by zero.
                        if (totalDuration <= 0) {
                            progress = 0
                        } else {
                            // The division is done in Long before truncation, e.g. 30000 ms of
                            // 120000 ms gives 100*30000/120000 = 25.
                            progress = (100 * currentPosition / totalDuration).toInt()
                        }
                        for (i in 0 until progressListenerList.size) {
                            progressListenerList[i].invoke(
                                currentPosition,
                                totalDuration,
                                progress,
                                currentPlayingUrl
                            )
                        }
                    }
                }
            }
        }
        progressTimer = Timer()
        // The first tick runs immediately, then one runs every 50 ms.
        progressTimer?.schedule(playerTask, 0, 50)
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why createTask always builds a new
     * one.
     */
    private fun cancelTask() {
        progressTimer?.cancel()
        progressTimer = null
        playerTask = null
    }



}
