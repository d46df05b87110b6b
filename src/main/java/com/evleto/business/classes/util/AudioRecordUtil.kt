/*
 * Singleton that plays raw audio resources through a single BobbyAudioPlayer, which is created
 * lazily, and forwards end and error events to stored callbacks. Callbacks passed to play replace
 * the stored ones only when they are non-null, so an earlier callback survives a play call made
 * without one. A normal end runs the complete callback and then clears both callbacks. An error
 * runs the error callback with its message and then releases everything, so the next play builds a
 * fresh player.
 */
package com.evleto.business.classes.util

import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.exo.BobbyAudioPlayer

class AudioRecordUtil private constructor() {
    companion object {
        @JvmStatic fun getInstance() = instance
        /**
         * Holder.instance is created the first time it is accessed, so every caller shares one
         * lazily built object.
         */
        @get:JvmName("instance") val instance: AudioRecordUtil
            get() = Holder.instance

        object Holder {
            val instance = AudioRecordUtil()
        }
    }

    private var exoPlayer: BobbyAudioPlayer? = null
    private var completeListener: (() -> Unit)? = null
    private var errorListener: ((String) -> Unit)? = null

    fun play(
        rawId: Int,
        complete: (() -> Unit)? = null,
        error: ((String) -> Unit)? = null
    ) {
        if (exoPlayer == null) {
            exoPlayer = BobbyAudioPlayer(false).apply {
                setAudioListener(object : BobbyAudioListener {
                    override fun onPlayEnd() {
                        completeListener?.invoke()
                        if (completeListener != null) {
                            completeListener = null
                        }
                        if (errorListener != null) {
                            errorListener = null
                        }
                    }

                    override fun onPlayError(errorMsg: String) {
                        errorListener?.invoke(errorMsg)
                        // Release nulls exoPlayer, so the player is rebuilt on the next play.
                        this@AudioRecordUtil.release()
                    }
                })
            }
        }
        complete?.let { completeListener = it }
        error?.let { errorListener = it }
        exoPlayer?.playRaw(rawId)
    }

    fun setCompleteListener(completeListener: () -> Unit) {
        this.completeListener = completeListener
    }

    fun setErrorListener(errorListener: ((String) -> Unit)) {
        this.errorListener = errorListener
    }

    /**
     * Stops playback but keeps the callbacks and the player for reuse.
     */
    fun stop() {
        exoPlayer?.stop()
    }

    /**
     * Clears the callbacks before freeing the player, so no stale callback fires for later
     * playback.
     */
    fun release() {
        if (completeListener != null) {
            completeListener = null
        }
        if (errorListener != null) {
            errorListener = null
        }
        if (exoPlayer != null) {
            exoPlayer?.release()
            exoPlayer = null
        }
    }

}
