/*
 * Wraps one lazily built ExoPlayer for audio, offering single, raw-resource, clipped, concatenated
 * and looping playback. Every public play method resets the pause and stop flags, tells the
 * listener it is preparing, applies the optional ringer-based volume, sets a media source and
 * prepares the player. The class registers itself as the player's event listener. ExoPlayer's
 * state callbacks then keep isPaused, isStopped and isPlaying in step and forward each event to
 * the single BobbyAudioListener. After release the lazy property keeps returning the released
 * player, so the instance should not be played again.
 */
package com.evleto.component.core.exo

import android.annotation.TargetApi
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.DeadSystemException
import com.evleto.component.core.BobbyApplication
import com.evleto.general.core.log.BobbyLogUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource

/**
 * ExoPlayer音频播放
 */
class BobbyAudioPlayer constructor(handleAudioFocus: Boolean = true, followSystemVolume:Boolean = false, needWakeMode:Boolean = false
) : Player.EventListener {

    /**
     * The init block copies the constructor values into these fields. The player is built lazily
     * on first use, which comes after init, so it sees the real values rather than these false
     * defaults.
     */
    private var handleAudioFocus = false

    private var followSystemVolume = false

    private var needWakeMode = false

    /**
     * Only one listener is held. Setting a new one replaces the old one, and release clears it.
     */
    private var bobbyAudioListener: BobbyAudioListener? = null

    /**
     * The control methods set these flags, and the player state callbacks below overwrite them, so
     * they reflect whichever event came last.
     */
    private var isPaused = false

    private var isStopped = false

    /**
     * Updated only from onIsPlayingChanged, so it stays false until the player reports that
     * playback has begun.
     */
    private var isPlaying = false


    private val attributes: AudioAttributes = AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    private val mContext = BobbyApplication.getInstance()


    fun setAudioListener(bobbyAudioListener: BobbyAudioListener) {
        this.bobbyAudioListener = bobbyAudioListener
    }


    /**
     * Built on first access. When handleAudioFocus is true, the second argument lets ExoPlayer
     * request and abandon audio focus itself. Network wake mode keeps the CPU and Wi-Fi awake
     * while streaming.
     */
    private val exoPlayer: SimpleExoPlayer by lazy {
        val player = SimpleExoPlayer.Builder(mContext).build()
        player.setAudioAttributes(attributes, handleAudioFocus)
        if (needWakeMode)
            player.setWakeMode(C.WAKE_MODE_NETWORK)
        // Each play method sets playWhenReady again, so this value matters only until the first of
        // them runs.
        player.playWhenReady = true
        player.addListener(this)
        player
    }

    init {
        this.handleAudioFocus = handleAudioFocus
        this.followSystemVolume = followSystemVolume
        this.needWakeMode = needWakeMode
    }

    fun play(url: String, playWhenReady: Boolean = true, useVbr: Boolean = false) {
        val uri = Uri.parse(url)
        playWithExp(uri, playWhenReady, useVbr)
    }

    /**
     * On API 24 and later, a DeadSystemException from the player is swallowed. The call returns
     * quietly and no error reaches the listener.
     */
    @TargetApi(24)
    private fun playWithExp(uri: Uri, playWhenReady: Boolean = true, useVbr: Boolean = false) {
        //API 24 及以上需要catch DeadSystemException
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                play(uri, playWhenReady, useVbr)
            } catch (e: DeadSystemException) {

            }
        } else {
            play(uri, playWhenReady, useVbr)
        }
    }

    private fun play(uri: Uri, playWhenReady: Boolean = true, useVbr: Boolean = false) {
        isPaused = false
        isStopped = false
        bobbyAudioListener?.onPlayPrepare()
        initVolume()
        exoPlayer.playWhenReady = playWhenReady
        // useVbr selects extractors that can seek accurately in variable-bitrate MP3 streams.
        if (useVbr)
            exoPlayer.setMediaSource(getMediaSourceVbr(uri))
        else
            exoPlayer.setMediaSource(getMediaSource(uri))
        exoPlayer.prepare()
    }

    fun playAudios(urls: ArrayList<String>) {
        isPaused = false
        isStopped = false
        bobbyAudioListener?.onPlayPrepare()
        initVolume()
        exoPlayer.playWhenReady = true
        exoPlayer.setMediaSource(getConcatenatingMediaSource(urls))
        exoPlayer.prepare()
    }

    /**
     * startPosition and endPosition go straight to ClippingMediaSource, which reads them as
     * microseconds. Clipping from 2 s to 5 s means passing 2_000_000 and 5_000_000.
     */
    fun play(url: String, startPosition: Long, endPosition: Long) {
        isPaused = false
        isStopped = false
        bobbyAudioListener?.onPlayPrepare()
        initVolume()
        exoPlayer.playWhenReady = true
        exoPlayer.setMediaSource(getClippingMediaSource(url, startPosition, endPosition))
        exoPlayer.prepare()
    }

    /**
     * Opens the raw resource only to obtain its URI, then plays that URI through the normal path,
     * which also clears isStopped and calls onPlayPrepare. If opening throws, the error is
     * printed, and playback goes ahead only if the data source still reports a URI.
     */
    fun playRaw(rawId: Int) {
        isPaused = false
        val dataSource = RawResourceDataSource(BobbyApplication.getInstance())
        val dataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(rawId))
        try {
            dataSource.open(dataSpec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val uri: Uri? = dataSource.uri
        if (uri != null) {
            play(uri)
        }
    }

    fun playAndLoop(url: String) {
        val uri = Uri.parse(url)
        playAndLoop(uri)
    }

    fun playAndLoop(uri: Uri) {
        isPaused = false
        isStopped = false
        bobbyAudioListener?.onPlayPrepare()
        // The repeat mode is set on the player and stays in effect for later play calls until
        // setRepeatMode changes it.
        setRepeatMode(Player.REPEAT_MODE_ALL)
        initVolume()
        exoPlayer.playWhenReady = true
        exoPlayer.setMediaSource(getMediaSource(uri))
        exoPlayer.prepare()
    }

    /**
     * Does nothing unless followSystemVolume was set. In silent or vibrate ringer mode the player
     * is muted. In normal mode its volume is taken from the player's device volume. Any other mode
     * leaves the volume unchanged.
     */
    private fun initVolume() {
        if (!followSystemVolume) {
            return
        }
        val audioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> exoPlayer.volume = 0F
            AudioManager.RINGER_MODE_NORMAL -> exoPlayer.volume = exoPlayer.deviceVolume.toFloat()
        }
    }

    /**
     * Only requests a pause. On a ready player, ExoPlayer then reports READY with playWhenReady
     * false, which fires onPlayPause.
     */
    fun pause() {
        isPaused = true
        exoPlayer.playWhenReady = false
    }


    fun start() {
        isPaused = false
        exoPlayer.playWhenReady = true
    }

    /**
     * The player moves to IDLE, and the state callback then calls onPlayStop.
     */
    fun stop() {
        isPaused = false
        isStopped = true
        exoPlayer.stop()
    }

    fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    val contentPosition: Long
        get() = exoPlayer.contentPosition

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun isPaused(): Boolean {
        return isPaused
    }

    fun isStopped(): Boolean {
        return isStopped
    }

    /**
     * ExoPlayer returns C.TIME_UNSET until the duration is known.
     */
    val duration: Long
        get() = exoPlayer.duration

    val audioSessionId: Int
        get() = exoPlayer.audioSessionId

    /**
     * If no play method has run yet, this builds the lazy player just to release it. The listener
     * receives onPlayerRelease and is then dropped, so no later callback reaches it.
     */
    fun release() {
        isPaused = false
        exoPlayer.release()
        bobbyAudioListener?.onPlayerRelease()
        exoPlayer.removeListener(this)
        if (bobbyAudioListener != null)
            bobbyAudioListener = null
    }

    fun setRepeatMode(@Player.RepeatMode repeatMode: Int) {
        exoPlayer.repeatMode = repeatMode
    }

    fun setVolume(audioVolume: Float) {
        exoPlayer.volume = audioVolume
    }

    /**
     * ExoPlayer reports this as a value from 0 to 100.
     */
    val bufferedPercentage: Int
        get() = exoPlayer.bufferedPercentage

    private fun getMediaSource(url: String): MediaSource {
        val uri = Uri.parse(url)
        return getMediaSource(uri)
    }

    private fun getMediaSource(uri: Uri): MediaSource {
        // Each call makes a new data source factory; the string is the user agent sent with HTTP
        // requests.
        val factory: DataSource.Factory = DefaultDataSourceFactory(mContext, "bobby_player")
        return ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri))
    }

    private fun getMediaSourceVbr(uri: Uri): MediaSource {
        val factory: DataSource.Factory = DefaultDataSourceFactory(mContext, "bobby_player")
        // Constant-bitrate seeking lets streams without a seek table still seek by estimate. Index
        // seeking makes the MP3 extractor build a frame index as it reads, for exact seeks in VBR
        // files.
        val extractorsFactory = DefaultExtractorsFactory()
            .setConstantBitrateSeekingEnabled(true)
            .setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_INDEX_SEEKING)
        return ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri))
    }


    /**
     * Each URL becomes its own progressive source. The true flag makes the concatenation atomic,
     * so it is seeked and repeated as a single item. An empty list yields a source with no items.
     */
    private fun getConcatenatingMediaSource(urls: ArrayList<String>): MediaSource {
        val sources = mutableListOf<MediaSource>()
        val factory: DataSource.Factory = DefaultDataSourceFactory(mContext, "bobby_player")
        val mediaSourceFactory = ProgressiveMediaSource.Factory(factory)
        for (audio in urls) {
            sources.add(mediaSourceFactory.createMediaSource(MediaItem.fromUri(audio)))
        }
        return ConcatenatingMediaSource(true, *sources.toTypedArray())
    }

    private fun getLoopingMediaSource(url: String): LoopingMediaSource {
        val factory: DataSource.Factory = DefaultDataSourceFactory(mContext, "bobby_player")
        val source = ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(url))
        return LoopingMediaSource(source)
    }

    private fun getClippingMediaSource(url: String, startPosition: Long, endPosition: Long): ClippingMediaSource {
        val factory: DataSource.Factory = DefaultDataSourceFactory(mContext, "bobby_player")
        val source = ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(url))
        return ClippingMediaSource(source, startPosition, endPosition)
    }

    /**
     * Maps ExoPlayer states onto the flags and the listener. IDLE and ENDED mark the player
     * stopped and clear the pause flag. BUFFERING clears the stop flag. READY fires onPlayReady,
     * then onPlayStart or onPlayPause depending on playWhenReady. For example, after pause() on a
     * ready player this runs with READY and false, leaving isPaused true.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                isPaused = false
                isStopped = true
                bobbyAudioListener?.onPlayStop()
            }
            Player.STATE_BUFFERING -> {
                isStopped = false
                bobbyAudioListener?.onPlayBuffering()
            }
            Player.STATE_READY -> {
                isStopped = false
                bobbyAudioListener?.onPlayReady()
                if (playWhenReady) {
                    isPaused = false
                    bobbyAudioListener?.onPlayStart()
                } else {
                    isPaused = true
                    bobbyAudioListener?.onPlayPause()
                }
            }
            Player.STATE_ENDED -> {
                isPaused = false
                isStopped = true
                bobbyAudioListener?.onPlayEnd()
            }
        }
    }

    /**
     * The error is logged with its stack trace and treated as a stop. A null message is sent to
     * the listener as "play error".
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        BobbyLogUtils.e("ExoPlayerError", error.stackTraceToString())
        isPaused = false
        isStopped = true
        bobbyAudioListener?.onPlayError(error.message ?: "play error")
    }


    /**
     * This is the only place that updates the isPlaying field.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        bobbyAudioListener?.onIsPlayingChanged(isPlaying)
    }


    /**
     * Also fires when playAndLoop changes the mode to REPEAT_MODE_ALL.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {
        bobbyAudioListener?.onRepeatModeChanged(repeatMode)

    }


    override fun onIsLoadingChanged(isLoading: Boolean) {
        bobbyAudioListener?.onIsLoadingChanged(isLoading)
    }
}
