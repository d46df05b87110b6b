/*
 * Singleton that streams audio from a URL through one lazily created BobbyAudioPlayer and reports
 * end or error to stored no-argument callbacks. Non-null callbacks given to play overwrite the
 * stored ones, and null arguments keep the previous callbacks. A natural end fires the complete
 * callback and then clears both callbacks. An error fires the error callback, without its message,
 * and then releases the player. Unlike the raw-resource player, stop also drops both callbacks, so
 * a stopped clip never reports completion.
 */
package com.evleto.business.classes.util

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.exo.BobbyAudioListener
import com.evleto.component.core.exo.BobbyAudioPlayer

class PbAudioUtil private constructor() {
    companion object {
        @JvmStatic fun getInstance() = instance
        @get:JvmName("instance") val instance: PbAudioUtil
            get() = Holder.instance

        object Holder {
            /**
             * Created on first access to Holder.instance and shared by all callers.
             */
            val instance = PbAudioUtil()
        }
    }

    private var exoPlayer: BobbyAudioPlayer? = null
    private var completeListener: (() -> Unit)? = null
    private var errorListener: (() -> Unit)? = null

    fun play(
        url: String,
        complete: (() -> Unit)? = null,
        error: (() -> Unit)? = null
    ) {
        LogUtils.iTag("PbItemFragment", "play")
        if (exoPlayer == null) {
            exoPlayer = BobbyAudioPlayer(false).apply {
                setAudioListener(object : BobbyAudioListener {
                    override fun onPlayEnd() {
                        Log.i("PbAudioLayout", "onPlayEnd")
                        completeListener?.invoke()
                        if (completeListener != null) {
                            completeListener = null
                        }
                        if (errorListener != null) {
                            errorListener = null
                        }
                    }

                    // The error text is only logged as an event name. The callback receives no
                    // message.
                    override fun onPlayError(errorMsg: String) {
                        Log.i("PbAudioLayout", "onPlayError")
                        errorListener?.invoke()
                        // Releasing here nulls exoPlayer, so the next play creates a new player
                        // and registers a new listener.
                        this@PbAudioUtil.release()
                    }
                })
            }
        }
        complete?.let { completeListener = it }
        error?.let { errorListener = it }
        exoPlayer?.play(url)
    }

    fun setCompleteListener(completeListener: () -> Unit) {
        this.completeListener = completeListener
    }

    fun setErrorListener(errorListener: () -> Unit) {
        this.errorListener = errorListener
    }

    fun stop() {
        // Callbacks are cleared before stopping, so a stop is never reported as a completed play.
        if (completeListener != null) {
            completeListener = null
        }
        if (errorListener != null) {
            errorListener = null
        }
        exoPlayer?.stop()
    }

    fun release() {
        LogUtils.iTag("PbItemFragment", "release")
        if (completeListener != null) {
            completeListener = null
        }
        if (errorListener != null) {
            errorListener = null
        }
        // After this call, play rebuilds the player from scratch.
        if (exoPlayer != null) {
            exoPlayer?.release()
            exoPlayer = null
        }
    }

}
