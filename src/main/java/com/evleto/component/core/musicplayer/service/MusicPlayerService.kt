/*
 * Runs playback as a bound Android service that the app, the notification buttons, the media
 * session and headset commands can all control. Each of these routes ends in the same controller
 * methods, such as restorePlay, pausePlay and playNextMusic. Those methods drive the lazily
 * created player, then push the new state to the media session, the notification and the single
 * event listener. The player reports back through the PlayerCallback overrides, and completion,
 * errors and state changes there decide what plays next and start or stop the progress task. The
 * flags mIsPrepared and mIsNewMusicLoading record whether the player holds audio and whether a
 * newly chosen song has not started yet. All scheduled work runs on a main-looper Handler.
 */
package com.evleto.component.core.musicplayer.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.musicplayer.listener.MusicPlayEventListener
import com.evleto.component.core.musicplayer.listener.MusicPlayerController
import com.evleto.component.core.musicplayer.listener.PlayerCallback
import com.evleto.component.core.musicplayer.manager.MusicListManager
import com.evleto.component.core.musicplayer.manager.NotifyManager
import com.evleto.component.core.musicplayer.manager.PlayModeManager
import com.evleto.component.core.musicplayer.player.BasePlayer
import com.evleto.component.core.musicplayer.player.BobbyMediaPlayer

/**
 * 后台音乐播放服务：播放列表（MusicListManager）、MediaPlayer 播放（BobbyMediaPlayer，回调 PlayerCallback）、
 * 通知栏与耳机/媒体按键控制、睡眠定时
 */
class MusicPlayerService : Service(), MusicPlayerController, PlayerCallback {

    /**
     * PROGRESS_INTERVAL is a Handler delay in milliseconds, so progress is reported about twice a
     * second. SEEK_STEP moves 10 000 ms for each forward or rewind command.
     */
    companion object {
        private const val TAG = "MusicPlayerService"

        /**
         * 进度回调间隔
         */
        private const val PROGRESS_INTERVAL = 500L

        /**
         * 快进/快退步长
         */
        private const val SEEK_STEP = 10_000L
    }

    /**
     * Built on first use by the given initializer. Every index, next/previous, delete and list
     * call below goes through this one manager.
     */
    private val mPlayListManager: MusicListManager by lazy(MusicPlayerServicePlayListManagerInitializer)

    /**
     * Created on first use with this service as its callback, so onPrepared, onError and the
     * completion hooks below run on the player's events.
     */
    private val mPlayer: BasePlayer by lazy {
        BobbyMediaPlayer(this).apply { setPlayerCallback(this@MusicPlayerService) }
    }

    /**
     * Last buffering percent reported by the player. It is resent unchanged with every progress
     * tick.
     */
    private var mBufferPercent = 0

    /**
     * Returned from onBind. It is given this service so bound clients can reach the controller
     * methods.
     */
    private val mBinder by lazy { MusicServiceBinder(this) }

    /**
     * Null until onCreate, so notification updates made before then are dropped. It is closed in
     * onDestroy and stopPlayAndCloseNotification.
     */
    private var mNotifyManager: NotifyManager? = null

    /**
     * Set and activated in onCreate, released and nulled in onDestroy. While it is null,
     * playback-state updates are skipped.
     */
    private var mMediaSession: MediaSessionCompat? = null

    /**
     * Only one listener is held, so adding a second replaces the first. Every call uses ?., so
     * events are dropped while none is set.
     */
    private var mPlayEventListener: MusicPlayEventListener? = null

    /**
     * 当前播放的音乐（子标签音频播放时仍为列表中的这一首）
     */
    private var mNowPlayingMusic: SongInfo? = null

    /**
     * 播放器中已有可播放的音频
     */
    private var mIsPrepared = false

    /**
     * 新的一首已开始加载，尚未开始播放
     */
    private var mIsNewMusicLoading = false

    /**
     * Loaded from PlayModeManager.getLocalLoopMode() in onCreate. REPEAT replays the same song on
     * completion, and RANDOM reorders the list through the manager.
     */
    private var mLoopMode = PlayModeManager.PLAY_MODE_LOOP

    /**
     * 睡眠定时：0 不开启，1 播完当前，2/3/4/5 为 10/20/30/60 分钟
     */
    private var mTimeOffMode = 0

    /**
     * Main-looper Handler, so the progress and sleep-timer tasks call the listener on the main
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Re-posts itself every PROGRESS_INTERVAL until removed. startProgress removes any pending
     * copy first, so only one chain runs at a time.
     */
    private val mProgressTask: Runnable = object : Runnable {
        override fun run() {
            mPlayEventListener?.onPlaybackProgress(getPlayingPosition(), getDuration(), mBufferPercent)
            mHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    /**
     * Reads the mode before clearing it, so the listener learns which timer fired. For example,
     * mode 3 reports onTimeOff(3) while mTimeOffMode is already 0.
     */
    private val mTimeOffTask = Runnable {
        val mode = mTimeOffMode
        mTimeOffMode = 0
        pausePlay()
        mPlayEventListener?.onTimeOff(mode)
    }

    /**
     * 新的一首准备好：已自动开始播放时通知开始
     */
    override fun onPrepared() {
        // Start is reported only for a song loaded through play(), and only when the player is
        // already playing. A prepare that does not start playback keeps mIsNewMusicLoading set and
        // sends no onPlayStart.
        if (mIsNewMusicLoading && mPlayer.isPlaying()) {
            mIsNewMusicLoading = false
            mPlayEventListener?.onPlayStart(mNowPlayingMusic)
            updateNotification(true, false)
        }
    }

    /**
     * Progress ticks follow the player's own state, so they stop and resume with it whichever
     * route caused the change.
     */
    override fun onPlayerStateChanged(isPlaying: Boolean) {
        if (isPlaying) startProgress() else stopProgress()
        mPlayEventListener?.onPlayerStateChanged(isPlaying)
    }

    override fun onLoading(isLoading: Boolean) {}

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        mBufferPercent = percent
    }

    /**
     * onCompletionNext goes through the sleep-timer, repeat and next-song logic in onCompletion.
     * onCompletionEnd only stops the ticks.
     */
    override fun onCompletionNext() = onCompletion()

    override fun onCompletionEnd() = stopProgress()

    /**
     * Clears both flags, so getDuration and getPlayingPosition return 0 and the next restorePlay
     * reloads the current song through playMusic.
     */
    override fun onError(msg: String) {
        mIsPrepared = false
        mIsNewMusicLoading = false
        stopProgress()
        updateNotification(false, false)
        mPlayEventListener?.onPlayStop()
    }

    /**
     * 通知栏按钮
     */
    private val mNotifyActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Each notification action maps onto the same controller methods that the media
            // session and headset commands use. Pause and close also tell the listener about the
            // click.
            when (intent?.action) {
                NotifyManager.ACTION_PLAY_MUSIC -> restorePlay()
                NotifyManager.ACTION_PAUSE_MUSIC -> {
                    pausePlay()
                    mPlayEventListener?.onNotificationPauseClick()
                }
                NotifyManager.ACTION_NEXT -> playNextMusic()
                NotifyManager.ACTION_PREV -> playPrevMusic()
                NotifyManager.ACTION_MUSIC_NOTIFY -> mPlayEventListener?.onNotificationClick(context)
                NotifyManager.ACTION_CLOSE -> {
                    stopPlayAndCloseNotification()
                    mPlayEventListener?.onCloseActionClick()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mLoopMode = PlayModeManager.getLocalLoopMode()
        // The session callbacks forward to the controller methods. The session is activated and
        // its token placed in the notification style before setupNotification, so the notification
        // is built with that style.
        val session = MediaSessionCompat(this, TAG)
        session.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlay() = restorePlay()
            override fun onPause() = pausePlay()
            override fun onSkipToNext() = playNextMusic()
            override fun onSkipToPrevious() = playPrevMusic()
            override fun onStop() = stopPlay()
            override fun onSeekTo(pos: Long) = mediaSessionSeekTo(pos)
        })
        session.isActive = true
        mMediaSession = session
        mNotifyManager = NotifyManager(this).apply {
            // The compact view shows the notification's actions at indexes 0, 1 and 2.
            setStyle(MediaStyle().setMediaSession(session.sessionToken).setShowActionsInCompactView(0, 1, 2))
            setupNotification()
        }
        val filter = IntentFilter().apply {
            addAction(NotifyManager.ACTION_PLAY_MUSIC)
            addAction(NotifyManager.ACTION_PAUSE_MUSIC)
            addAction(NotifyManager.ACTION_NEXT)
            addAction(NotifyManager.ACTION_PREV)
            addAction(NotifyManager.ACTION_MUSIC_NOTIFY)
            addAction(NotifyManager.ACTION_CLOSE)
        }
        // Only the six listed actions reach the receiver. It is unregistered in onDestroy.
        registerReceiver(mNotifyActionReceiver, filter)
    }

    override fun onBind(intent: Intent?): IBinder = mBinder

    /**
     * 耳机/媒体按键（MediaButtonIntentReceiver）发来的命令
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only intents with the action "cmd_service" are handled; the "name" extra picks the
        // command, and unknown names do nothing. "forward" clamps to the duration: at 175 000 of
        // 180 000 ms it seeks to 180 000. "reward" clamps at 0.
        if (intent?.action == "cmd_service") {
            when (intent.getStringExtra("name")) {
                "toggle_pause" -> if (isPlaying()) pausePlay() else restorePlay()
                "play" -> restorePlay()
                "pause" -> pausePlay()
                "stop" -> stopPlay()
                "next" -> playNextMusic()
                "previous" -> playPrevMusic()
                "forward" -> if (getDuration() > 0) seekTo(minOf(getPlayingPosition() + SEEK_STEP, getDuration()))
                "reward" -> if (mIsPrepared) seekTo(maxOf(getPlayingPosition() - SEEK_STEP, 0L))
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated just to redeliver
        // these commands.
        return START_NOT_STICKY
    }

    /**
     * Pending tasks are removed first, so none run after the player is released. The try block
     * keeps a failed unregister from skipping the releases that follow.
     */
    override fun onDestroy() {
        mHandler.removeCallbacks(mProgressTask)
        mHandler.removeCallbacks(mTimeOffTask)
        try {
            unregisterReceiver(mNotifyActionReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPlayer.release()
        mNotifyManager?.close()
        mMediaSession?.release()
        mMediaSession = null
        super.onDestroy()
    }

    /**
     * 播放一首：列表中的 [music]，[url] 为实际播放的音频（子标签音频时不同于 music 自己的地址）
     */
    private fun play(music: SongInfo?, url: String? = music?.uri) {
        // A null song leaves all state unchanged. mIsPrepared is set before the source loads, so
        // position and duration queries go to the player from here on. The notification shows a
        // paused, changed song until onPrepared marks it playing.
        if (music == null) return
        mNowPlayingMusic = music
        mIsPrepared = true
        mIsNewMusicLoading = true
        mNotifyManager?.setMusicInfo(music)
        mPlayer.setMusicInfo(music)
        mPlayer.setDataSource(url)
        updateNotification(false, true)
    }

    /**
     * The position sent is the manager's current index, read after the manager has moved to the
     * song being announced.
     */
    private fun notifyNext(music: SongInfo?, isAuto: Boolean) {
        mPlayEventListener?.onNext(music, mPlayListManager.getCurrentPlayIndex(), isAuto)
    }

    /**
     * 一首播放完成
     */
    private fun onCompletion() {
        // Sleep mode 1 ends after this song without calling the player's stop. REPEAT seeks to 0
        // and restarts without sending onNext. Otherwise the manager's next song plays, and if
        // that is null playback simply ends.
        stopProgress()
        if (mTimeOffMode == 1) {
            // 播完当前即停止
            mTimeOffMode = 0
            mIsPrepared = false
            updateNotification(false, false)
            mPlayEventListener?.onPlayStop()
            mPlayEventListener?.onTimeOff(1)
            return
        }
        if (mLoopMode == PlayModeManager.PLAY_MODE_REPEAT) {
            mPlayer.seekTo(0)
            mPlayer.start()
            return
        }
        val next = mPlayListManager.getNextMusic() ?: return
        notifyNext(next, true)
        play(next)
    }

    /**
     * 删除了正在播放的一首后，播放删除位置上的下一首
     */
    private fun playAfterRemove() {
        // Takes the song now at the manager's current index. getOrNull gives null when that index
        // is out of range, for example after the last song is removed, and then playback stops and
        // the now-playing song is cleared.
        val next = mPlayListManager.getPlayList().getOrNull(mPlayListManager.getCurrentPlayIndex())
        if (next == null) {
            stopPlay()
            mNowPlayingMusic = null
            return
        }
        notifyNext(next, false)
        play(next)
    }

    private fun startProgress() {
        mHandler.removeCallbacks(mProgressTask)
        mHandler.post(mProgressTask)
    }

    private fun stopProgress() {
        mHandler.removeCallbacks(mProgressTask)
    }

    /**
     * Publishes only PLAYING or PAUSED, at speed 1, with the same action set every time. isChange
     * is true only when play() loads a new song.
     */
    private fun updateNotification(isPlaying: Boolean, isChange: Boolean) {
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        mMediaSession?.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_STOP or
                            PlaybackStateCompat.ACTION_SEEK_TO
                )
                .setState(state, getPlayingPosition(), 1f)
                .build()
        )
        mNotifyManager?.updateNotification(isPlaying, isChange, null, mNowPlayingMusic)
    }

    /**
     * 播放列表中选中的一首，并通知页面换歌（标题、收藏、进度）
     */
    private fun playChosen(music: SongInfo?) {
        // A null song sends no onNext, and play() also returns on null.
        if (music != null) notifyNext(music, false)
        play(music)
    }

    override fun playMusic() {
        playChosen(mPlayListManager.getCurrentMusic())
    }

    override fun playMusic(index: Int) {
        playChosen(mPlayListManager.getMusic(index))
    }

    /**
     * Plays a tag entry of the current song through play(), so mNowPlayingMusic stays that song
     * and no onNext is sent. A missing current song or an out-of-range tag index does nothing.
     */
    override fun playChildTagMusic(index: Int) {
        val music = mPlayListManager.getCurrentMusic() ?: return
        val tagMusic = music.tagList.getOrNull(index) ?: return
        mPlayListManager.currentPlayTagIndex = index
        play(music, tagMusic.uri)
    }

    override fun playMusic(song: SongInfo) {
        playChosen(mPlayListManager.playMusic(song))
    }

    override fun playMusic(songs: List<SongInfo>, index: Int) {
        mPlayListManager.initMusicList(songs, index)
        playChosen(mPlayListManager.getCurrentMusic())
    }

    /**
     * Both initPlayList and updatePlaylist only rebuild the manager's list, and playback continues
     * untouched.
     */
    override fun initPlayList(songs: List<SongInfo>, index: Int) {
        mPlayListManager.initMusicList(songs, index)
    }

    override fun updatePlaylist(songs: List<SongInfo>, index: Int) {
        mPlayListManager.initMusicList(songs, index)
    }

    override fun playNextMusic() {
        val next = mPlayListManager.getNextMusic() ?: return
        notifyNext(next, false)
        play(next)
    }

    override fun playPrevMusic() {
        val prev = mPlayListManager.getPreMusic() ?: return
        notifyNext(prev, false)
        play(prev)
    }

    override fun restorePlay() {
        // When nothing is loaded, as on first start or after a stop or error, it plays the list's
        // current song instead of resuming.
        if (!mIsPrepared) {
            playMusic()
            return
        }
        mPlayer.start()
        mPlayEventListener?.onPlayStart(mNowPlayingMusic)
        updateNotification(true, false)
    }

    override fun pausePlay() {
        mPlayer.pause()
        stopProgress()
        mPlayEventListener?.onPlayPause()
        updateNotification(false, false)
    }

    override fun stopPlay() {
        mPlayer.stop()
        mIsPrepared = false
        mIsNewMusicLoading = false
        stopProgress()
        mPlayEventListener?.onPlayStop()
        updateNotification(false, false)
    }

    override fun stopPlayAndCloseNotification() {
        stopPlay()
        mNotifyManager?.close()
    }

    override fun setLoopMode(mode: Int) {
        val oldMode = mLoopMode
        mLoopMode = mode
        // The list is shuffled only when entering RANDOM and restored only when leaving it, so
        // setting the same mode twice does nothing to the list.
        if (mode == PlayModeManager.PLAY_MODE_RANDOM && oldMode != PlayModeManager.PLAY_MODE_RANDOM) {
            mPlayListManager.randomList()
        } else if (mode != PlayModeManager.PLAY_MODE_RANDOM && oldMode == PlayModeManager.PLAY_MODE_RANDOM) {
            mPlayListManager.normalList()
        }
    }

    override fun getLoopMode(): Int = mLoopMode

    override fun seekTo(ms: Long) {
        mPlayer.seekTo(ms)
        mPlayEventListener?.onSeekTo(ms, getDuration())
    }

    /**
     * Unlike seekTo, this also republishes the session state, so the position shown on the media
     * controls moves too.
     */
    override fun mediaSessionSeekTo(pos: Long) {
        seekTo(pos)
        updateNotification(isPlaying(), false)
    }

    override fun getNowPlayingMusic(): SongInfo? = mNowPlayingMusic

    override fun getPlayingIndex(): Int = mPlayListManager.getCurrentPlayIndex()

    override fun getOriginListIndex(): Int = mPlayListManager.getOriginListIndex()

    override fun getCurrentPlayTagIndex(): Int = mPlayListManager.currentPlayTagIndex

    override fun getPlayList(): List<SongInfo> = mPlayListManager.getPlayList()

    override fun getOriginPlayList(): List<SongInfo> = mPlayListManager.getOriginList()

    override fun removeMusic(music: SongInfo) {
        // deleteMusic gets a log callback for an emptied list and a lambda that plays the
        // following song. The manager decides when each one runs.
        mPlayListManager.deleteMusic(music, MusicPlayerServiceSongListClearedLog) { playAfterRemove() }
    }

    override fun removeMusic(position: Int) {
        mPlayListManager.deleteMusic(position, MusicPlayerServicePositionListClearedLog) { playAfterRemove() }
    }

    /**
     * The list is cleared before stopping, so a later restorePlay finds no current song to play.
     */
    override fun clearPlaylist() {
        mPlayListManager.clearList()
        stopPlay()
        mNowPlayingMusic = null
    }

    override fun isPlaying(): Boolean = mPlayer.isPlaying()

    /**
     * Both queries return 0 until play() sets mIsPrepared, and they clamp negative player values
     * to 0.
     */
    override fun getDuration(): Long = if (mIsPrepared) mPlayer.duration().coerceAtLeast(0L) else 0L

    override fun getPlayingPosition(): Long = if (mIsPrepared) mPlayer.position().coerceAtLeast(0L) else 0L

    override fun addMusicPlayerEventListener(listener: MusicPlayEventListener) {
        mPlayEventListener = listener
    }

    /**
     * Clears whichever listener is set. There is no check that it is the caller's own listener.
     */
    override fun removeMusicPlayerEventListener() {
        mPlayEventListener = null
    }

    override fun audioSessionId(): Int = mPlayer.getAudioSessionId()

    /**
     * Any new mode first cancels a pending timer. Modes 2 to 5 schedule the task; for example, 4
     * posts it after 30 × 60 000 = 1 800 000 ms. Mode 1 is handled in onCompletion, and 0 or any
     * other value only cancels.
     */
    override fun setCurrentTimeOffMode(mode: Int) {
        mTimeOffMode = mode
        mHandler.removeCallbacks(mTimeOffTask)
        val minutes = when (mode) {
            2 -> 10L
            3 -> 20L
            4 -> 30L
            5 -> 60L
            else -> 0L
        }
        if (minutes > 0) {
            mHandler.postDelayed(mTimeOffTask, minutes * 60_000L)
        }
    }

    override fun getCurrentTimeOffMode(): Int = mTimeOffMode
}
