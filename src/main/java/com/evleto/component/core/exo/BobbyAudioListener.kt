/*
 * Declares the playback callbacks for BobbyAudioPlayer's listener. Every method has an empty
 * default body, so implementers override only the events they care about.
 */
package com.evleto.component.core.exo

/**
 * ExoPlayer 播放监听
 */
interface BobbyAudioListener {

    fun onPlayPrepare() {}

    fun onPlayStart() {}

    fun onPlayReady() {}

    fun onPlayPause() {}

    fun onPlayStop() {}

    fun onPlayEnd() {}

    fun onPlayBuffering() {}

    fun onPlayError(errorMsg: String) {}

    fun onPlayerRelease() {}

    fun onAudioFocusChange() {}

    fun onIsPlayingChanged(isPlaying: Boolean) {}

    fun onRepeatModeChanged(repeatMode: Int) {}

    fun onIsLoadingChanged(isLoading: Boolean) {}
}
