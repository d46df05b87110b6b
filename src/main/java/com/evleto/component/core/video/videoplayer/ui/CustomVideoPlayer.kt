/*
 * A video player view built on the GSY player that plays a list of videos taken from a
 * VideoSettings object. It also adds interval playback, which loops between a start and an end
 * time a bounded number of times, plus bilingual subtitles, in-place switching between half and
 * full screen, and an entry point for casting. initPlayer must run first: it picks the playback
 * kernel and copies the lists, and playVideo does nothing while mVideoSettings is null. playVideo
 * sets up the interval state and then either seeks within the loaded URL or calls replay, which
 * caches the URL, starts playback and loads subtitles. A 100 ms self-reposting task calls
 * setTextAndProgress and then setProgressAndTime. That stores the current and total time, which
 * drive the subtitle lookup, the over-80% callback and the interval loop. onAutoCompletion chooses
 * between looping the interval, looping the whole video, moving to the next item and stopping.
 */
package com.evleto.component.core.video.videoplayer.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.TimeoutHelper
import com.evleto.component.core.video.VideoConfigHelper
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.lecast.LecastManager
import com.evleto.component.core.video.lecast.activity.LecastConnectingActivity
import com.evleto.component.core.video.lecast.activity.LecastLandscapeTipActivity
import com.evleto.component.core.video.videoplayer.VideoSettings
import com.evleto.component.core.video.videoplayer.cache.VideoCache
import com.evleto.component.core.video.videoplayer.subtitle.entity.SubtitleLineInfo
import com.evleto.component.core.video.videoplayer.subtitle.util.SubtitleUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.core_layout_view_player.view.*
import moe.codeest.enviews.ENDownloadView
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * The playback, gesture and UI-state hooks of StandardGSYVideoPlayer are overridden here so that
 * visibility, dragging and the progress timer follow the flags in mVideoSettings.
 */
class CustomVideoPlayer : StandardGSYVideoPlayer {
    companion object {
        const val VIDEO_PLAY_KERNEL_IJK = "ijk"
        const val VIDEO_PLAY_KERNEL_SYS = "sys"
        const val VIDEO_PLAY_KERNEL_EXO = "exo"
        /**
         * Delay in milliseconds between progress refreshes; both startProgressTimer and
         * internalProgressTask post with it, so interval end checks and subtitle lookups happen at
         * about this rate.
         */
        const val VIDEO_PROGRESS_REFRESH_INTERVAL = 100L
    }

    /**
     * Stays null until initPlayer and becomes null again in releaseVideo. Most visibility checks
     * test `== false`, so a null value behaves as "enabled"; touchSurfaceUp instead tests `==
     * true`, so a null value blocks the seek there.
     */
    var mVideoSettings: VideoSettings? = null
    /**
     * Called with curIndex after onAutoCompletion moves on to the next list item.
     */
    var onNextListener: ((Int) -> Unit)? = null
    var bottomVisibleListener: ((Boolean) -> Unit)? = null

    /**
     * Playback position and duration in milliseconds, refreshed on each progress tick; totalTime
     * stays 0 until the first tick, so isSeek returns false before then.
     */
    private var currentTime: Int = 0
    private var totalTime: Int = 0
    /**
     * Interval bounds in milliseconds; playVideo raises a start of 0 or less to 1 so that isSeek's
     * `seekStartTime > 0` test passes.
     */
    private var seekStartTime: Long = 0
    private var seekEndTime: Long = 0
    /**
     * loopCount rises in onSeekComplete once per landed seek; seekPosition stops when it reaches
     * loopMaxCount. A value of -1 means no limit and 0 stops at the first seek attempt.
     */
    private var loopCount: Int = 0//轮播完成次数
    private var loopMaxCount: Int = -1//最大轮播次数
    var onFullScreenListener: ((isFullScreen: Boolean) -> Unit)? = null
    private var fullScreen = false
    /**
     * Set only when the last video of a one-item list finishes without looping; resumeVideo and
     * replay check and clear it.
     */
    private var autoCompletion = false
    private var isSeekLoop: Boolean = true
    /**
     * Subtitle text sizes in sp, picked by updateSubtitleIconByMode according to screen mode and
     * caption mode.
     */
    private var bigTextSize: Float = 22f
    private var middleTextSize: Float = 15f
    private var smallTextSize: Float = 10f
    /**
     * Playlist indexed by mVideoSettings.curIndex; lecastVideoInfoList is a separate list for
     * casting, matched against this one by URL in getPos.
     */
    private var videoInfoList = ArrayList<VideoInfo>()
    private var lecastVideoInfoList =
        ArrayList<VideoInfo>()
    private var bottomVisible = false

    /**
     * All three constructors run the same setup after super has inflated getLayoutId, so the view
     * lookups and click bindings find their children; the SeekBar padding is cleared so the bar
     * spans the full width of its container.
     */
    constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag) {
        findViewById<SeekBar>(R.id.progress)?.setPadding(0, 0, 0, 0)
        initTimeTv()
        initEvent()
        initLockContainerShadow()
    }

    constructor(context: Context?) : super(context) {
        findViewById<SeekBar>(R.id.progress)?.setPadding(0, 0, 0, 0)
        initTimeTv()
        initEvent()
        initLockContainerShadow()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        findViewById<SeekBar>(R.id.progress)?.setPadding(0, 0, 0, 0)
        initTimeTv()
        initEvent()
        initLockContainerShadow()
    }

    private var isPlaying = true
    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    /**
     * Reads the library state rather than the isPlaying field, so buffering, paused and completed
     * states all return false and switchControl then calls resumeVideo.
     */
    fun isPlaying(): Boolean {
        return currentState == CURRENT_STATE_PLAYING
    }

    override fun getLayoutId(): Int {
        return R.layout.core_layout_view_player
    }

    /**
     * 定时刷新播放进度
     */
    private var internalProgressTask = object : Runnable {
        // Updates text and progress only while playing or paused, and reposts itself every 100 ms
        // as long as mPostProgress is true; cancelProgressTimer clears the flag and removes the
        // pending post, which ends the chain.
        override fun run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress(0)
            }

            if (mPostProgress) {
                postDelayed(this, VIDEO_PROGRESS_REFRESH_INTERVAL)
            }
        }
    }

    /**
     * The kernel is chosen before any playback starts; null lists in the settings become empty
     * lists, so later indexing fails with IndexOutOfBounds rather than a null error.
     */
    fun initPlayer(videoSettings: VideoSettings) {
        setMediaOption()
        mVideoSettings = videoSettings
        mVideoSettings?.let {
            videoInfoList = it.mVideoInfoList ?: ArrayList()
            lecastVideoInfoList = mVideoSettings?.mLecastVideoInfoList ?: ArrayList()
            setHalfScreenTotalTimeParamMargin()
        }
        updateAllControl()
    }

    /**
     * Sets the play manager through the library's static PlayerFactory, so the choice applies to
     * every player created afterwards. Hardware decoding is switched only for the ijk kernel, and
     * an unrecognised kernel string leaves the previous manager in place.
     */
    private fun setMediaOption() {
        Debuger.enable()
        when (VideoConfigHelper.getEnVideoPlayKernel()) {
            VIDEO_PLAY_KERNEL_IJK -> {
                PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                if (VideoConfigHelper.isHardDecodeOpen()) {
                    GSYVideoType.enableMediaCodec()
                    GSYVideoType.enableMediaCodecTexture()
                } else {
                    GSYVideoType.disableMediaCodec()
                    GSYVideoType.disableMediaCodecTexture()
                }
            }
            VIDEO_PLAY_KERNEL_EXO -> {
                PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
            }
            VIDEO_PLAY_KERNEL_SYS -> {
                PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
            }
        }
    }

    fun isFullScreen() = fullScreen

    /**
     * @param isMute 是否静音
     * @param isSeekLoop 是否开启轮播
     * @param loopMaxCount 最大轮播次数
     */
    fun playVideo(
        pos: Int,
        startTime: Long = 0,
        endTime: Long = 0,
        isMute: Boolean = false,
        isSeekLoop: Boolean = true,
        loopMaxCount: Int = -1,
        callback: (() -> Unit)? = null
    ) {
        // The catch handles a pos outside videoInfoList; curIndex has already been set to pos by
        // then.
        try {
            setMute(isMute)
            isAlreadySeek = false
            seekStartTime = startTime
            onPlaySeekVideoCompleteCallback = callback
            // Example: startTime 0 and endTime 5000 give the interval 1–5000 ms. An endTime of 0
            // leaves isSeek false, so the video plays normally.
            if (startTime <= 0) {
                seekStartTime = 1
            }
            seekEndTime = endTime
            this.isSeekLoop = isSeekLoop
            loopCount = 0
            this.loopMaxCount = loopMaxCount

            MusicPlayUtil.stopPlayAndCloseNotification()
            // Keeps the current over-80% listener so it can be restored after over80Callback
            // clears it when it fires.
            tmpOver80Callback = onOver80Callback
            // let returns Unit, which is non-null exactly when mVideoSettings exists, so the body
            // runs only after initPlayer and only after curIndex has been set to pos.
            if (mVideoSettings?.let { it.curIndex = pos } != null) {
                // When the same URL is already loaded (embeddedUrl preferred) and the interval is
                // valid against the loaded duration, the player seeks inside the current stream
                // instead of restarting it; isAlreadySeek is cleared so seekPosition actually
                // seeks.
                if (mOriginUrl == videoInfoList[pos].getVideoUrl() && isSeek()) {
                    isAlreadySeek = false
                    onVideoResume(false)
                    seekPosition()
                    onVideoResume(false)
                } else {
                    // For a different URL, or with no valid interval, the current entry is played
                    // through replay with caching and a subtitle reload.
                    mVideoSettings?.current?.let {
                        replay(bean = it, replay = false)
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            showToast("数据异常")
            BobbyLogUtils.e("playVideo---下标越界")
        }
    }

    /**
     * @param isMute 是否静音
     */
    fun setMute(isMute: Boolean) {
        // The mute flag is applied now and again from the init-success listener, so a player
        // created later by the manager also starts muted or unmuted; each call replaces the
        // previous listener.
        val gsyVideoManager = getGSYVideoManager() as GSYVideoManager
        gsyVideoManager.setNeedMute(isMute)
        gsyVideoManager.setPlayerInitSuccessListener { _, _ -> gsyVideoManager.setNeedMute(isMute) }

    }

    /**
     * Marking both control buttons as selected shows the paused look in half and full screen
     * alike.
     */
    fun pauseVideo() {
        getCurrentPlayer().onVideoPause()
        iv_core_video_control.isSelected = true
        iv_full_core_video_control.isSelected = true
    }

    /**
     * After this, mVideoSettings is null, so playVideo and other settings-driven actions do
     * nothing until initPlayer runs again.
     */
    fun releaseVideo() {
        LecastManager.releaseLecastSdk()
        pauseVideo()
        getCurrentPlayer().onVideoReset()
        release()
        mVideoSettings = null
    }

    /**
     * Container position saved by showFullScreen and restored by showHalfScreen.
     */
    private var mOldContainerX = 0f
    private var mOldContainerY = 0f
    /**
     * Full screen means resizing mVideoSettings.container to MATCH_PARENT at (0,0) inside its
     * parent; no new window is opened. The progress bar gets 47dp side margins here against 10dp
     * in half screen, and the progress timer is restarted.
     */
    fun showFullScreen() {
        if (mVideoSettings?.isSupportFullScreen == false) {
            return
        }
        if (fullScreen) {
            return
        }
        fullScreen = true
        onFullScreenListener?.invoke(true)
        mVideoSettings?.container?.apply {
            mOldContainerX = x
            mOldContainerY = y
            x = 0f
            y = 0f
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            requestLayout()
        }
        showFullScreenControl()
        startProgressTimer()
        val layoutParams = progress.layoutParams
        if (layoutParams != null) {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = context.dp2px(47f)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = context.dp2px(47f)
        }
        (core_video_half_control.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
    }


    /**
     * Restores the saved position and sets the size from mHalfWidth/mHalfHeight, using 0 when the
     * settings are missing. The bottom control row gets its 12dp margin back.
     */
    fun showHalfScreen() {
        if (mVideoSettings?.isSupportHalfScreen == false) {
            return
        }
        if (!fullScreen) {
            return
        }
        fullScreen = false
        onFullScreenListener?.invoke(false)
        //窗口状态
        mVideoSettings?.container?.apply {
            x = mOldContainerX
            y = mOldContainerY
            layoutParams?.width = mVideoSettings?.mHalfWidth ?: 0
            layoutParams?.height = mVideoSettings?.mHalfHeight ?: 0
            requestLayout()
        }
        showHalfScreenControl()
        startProgressTimer()
        progress.layoutParams?.let {
            (it as? ViewGroup.MarginLayoutParams)?.rightMargin = context.dp2px(10f)
            (it as? ViewGroup.MarginLayoutParams)?.leftMargin = context.dp2px(10f)
        }
        (core_video_half_control.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            context.dp2px(12f)
    }

    /**
     * The branches are tested in order. A completed video is replayed first, and playing or normal
     * state goes through clickStartIcon. In interval mode loopCount is reset so that a resumed
     * interval gets its full count again, and with looping on the resume skips the saved position
     * so seekPosition stays in charge. Other states resume at the saved position.
     */
    fun resumeVideo() {
        when {
            currentState == CURRENT_STATE_AUTO_COMPLETE || autoCompletion -> {
                replay(mVideoSettings?.current, true)
            }
            currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_NORMAL -> {
                clickStartIcon()
            }

            isSeek() -> {
                loopCount = 0
                if (!isSeekLoop) {
                    getCurrentPlayer().onVideoResume(true)
                } else {
                    getCurrentPlayer().onVideoResume(false)
                }
            }
            else -> {
                getCurrentPlayer().onVideoResume(true)
            }
        }
    }

    /**
     *播放完成
     * 1.判断seek---2.是否循环播放---3.是否有下一个---4.停止
     */
    override fun onAutoCompletion() {
        // Interval mode returns before super.onAutoCompletion. If a seek has already been issued
        // for this loop nothing happens; otherwise playback restarts, jumps to seekStartTime and
        // resumes.
        if (isSeek()) {
            if (isSeekLoop) {
                if (isAlreadySeek) {
                    return
                }
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE)
                clickStartIcon()
                seekPosition()
                onVideoResume(false)
            } else {
                stopSeek()
            }
            return
        }
        // After the library's completion handling, the order is: loop the whole video, then
        // advance when the list has more than one item, then stop and show the paused icons.
        super.onAutoCompletion()
        if (mVideoSettings?.isLoop == true) {
            replay(mVideoSettings?.current, true)
        } else if ((mVideoSettings?.mVideoInfoList?.size ?: 0) > 1) {
            replay(mVideoSettings?.next, false)
            // The restored over-80% listener fires again for the next video.
            onOver80Callback = tmpOver80Callback
            mVideoSettings?.curIndex?.let { onNextListener?.invoke(it) }
        } else {
            autoCompletion = true
            iv_core_video_control.isSelected = true
            iv_full_core_video_control.isSelected = true
        }
    }

    /**
     * 在进度回调中处理区间轮播
     */
    private fun seekAndLoopPlay() {
        // The 50 ms tolerance covers ticks that arrive 100 ms apart. Example: with seekEndTime
        // 5000, a tick at 4960 gives 5010 ≥ 5000 and triggers. Looping clears isAlreadySeek so
        // that the seekPosition call below jumps back to the start.
        if (isSeek() && currentTime + 50 >= seekEndTime) {
            if (isSeekLoop) {
                isAlreadySeek = false
            } else {
                stopSeek()
            }
        }
        // Called on every tick; it is a no-op while isAlreadySeek is true, and the first tick
        // after playVideo performs the first jump to seekStartTime.
        seekPosition()
    }

    /**
     * Completion callback passed to playVideo and invoked when interval playback stops.
     */
    private var onPlaySeekVideoCompleteCallback: (() -> Unit)? = null
    private fun stopSeek() {
        pauseVideo()
        onPlaySeekVideoCompleteCallback?.invoke()
    }

    /**
     * Example with loopMaxCount 2: the first seek raises loopCount to 1 in onSeekComplete, and the
     * second raises it to 2. At the next interval end loopCount equals loopMaxCount, so playback
     * pauses and the interval has played twice.
     */
    private fun seekPosition() {
        if (!isAlreadySeek && isSeek()) {
            if (loopMaxCount == 0 || (loopMaxCount > 0 && (loopCount == loopMaxCount))) {
                isAlreadySeek = true
                stopSeek()
                return
            }
            seekTo(seekStartTime)
            isAlreadySeek = true
        }
    }

    /**
     * True from an issued seek until the interval end clears it; this keeps each tick from seeking
     * again.
     */
    private var isAlreadySeek = false
    override fun onSeekComplete() {
        super.onSeekComplete()
        if (isSeek()) {
            //当前播放时间在seekTime允许误差内
            if (kotlin.math.abs(gsyVideoManager.currentPosition.toLong() - seekStartTime) <= 1000) {
                curSeekCount = 0
                loopCount++
            } else if (curSeekCount <= 3) {
                repeatSeekTo()
            } else if (curSeekCount > 3) {
                curSeekCount = 0
                loopCount++
            }
        }
    }

    private var curSeekCount = 0
    private fun repeatSeekTo() {
        curSeekCount++
        isAlreadySeek = false
        seekPosition()
    }

    /**
     * Minimum interval length; nothing in this class changes it from 0, so any positive-length
     * interval passes.
     */
    private var minLimit: Long = 0
    /**
     * An end time beyond the loaded duration turns interval mode off. Example: with a total of
     * 60000, the range 1–70000 returns false and the video plays normally.
     */
    private fun isSeek(): Boolean {
        return seekStartTime > 0 && seekEndTime > 0 && seekEndTime - seekStartTime >= minLimit && seekEndTime <= totalTime
    }

    /**
     * @param replay 是否重播
     */
    private fun replay(bean: VideoInfo?, replay: Boolean) {
        autoCompletion = false
        if (replay) {
            startPlayLogic()
        } else {
            bean?.url?.let {
                VideoCache.cacheVideo(this, it, null)
            }
            startPlayLogic()
        }
        initSubtitle(bean?.srtUrl)
    }

    /**
     * The lock shadow follows the lock icon's visibility.
     */
    private fun initLockContainerShadow() {
        lock_screen?.setOnCustomVisibleChangeListener(object :
            CustomVisibleChangeListener {
            override fun onVisibleChange(isVisible: Boolean) {
                if (isVisible) {
                    lock_container_shadow?.visibility = View.VISIBLE
                } else {
                    lock_container_shadow?.visibility = View.GONE
                }
            }
        })
    }

    private var startTimeStr: String = "00:00"
    private var endTimeStr: String = "00:00"
    /**
     * Points the library's time text views at this layout's views. Each change listener stores its
     * half so that tv_full_current always shows the latest "current  |  total" pair, starting from
     * "00:00".
     */
    private fun initTimeTv() {
        isShowDragProgressTextOnSeekBar = true
        mCurrentTimeTextView = findViewById(R.id.tv_core_video_current)
        mTotalTimeTextView = findViewById(R.id.tv_core_video_total)
        (mCurrentTimeTextView as? CustomTimeTextView)?.setMContentChangeListener(object :
            CustomTimeTextView.OnContentChangeListener {
            override fun onContentChange(start: String) {
                startTimeStr = start
                tv_full_current.text = "$startTimeStr  |  $endTimeStr"
            }

        })
        (mTotalTimeTextView as? CustomTimeTextView)?.setMContentChangeListener(object :
            CustomTimeTextView.OnContentChangeListener {
            override fun onContentChange(start: String) {
                endTimeStr = start
                tv_full_current.text = "$startTimeStr  |  $endTimeStr"
            }
        })
    }

    var onOver80Callback: ((Int) -> Unit)? = null
    private var tmpOver80Callback: ((Int) -> Unit)? = null
    /**
     * Example: currentTime 48500 and totalTime 60000 give 80.8%, which fires with curIndex. The
     * listener is then set to null so it fires once per video, and tmpOver80Callback keeps it for
     * restoring later.
     */
    private fun over80Callback() {
        val currentProgress = currentTime * 1.0f / totalTime * 100
        if (currentProgress > 80.0f && onOver80Callback != null) {
            mVideoSettings?.curIndex?.let { onOver80Callback?.invoke(it) }
            tmpOver80Callback = onOver80Callback
            onOver80Callback = null
        }
    }

    /**
     * The half-screen and full-screen buttons share the same actions; the mode button flips its
     * own selected state and then asks the settings to change play mode.
     */
    private fun initEvent() {
        iv_core_video_control.setOnClickListener {
            switchControl()
        }
        iv_full_core_video_control.setOnClickListener {
            switchControl()
        }
        iv_core_video_scale.setOnClickListener {
            showFullScreen()
        }
        iv_full_core_video_scale.setOnClickListener {
            showHalfScreen()
        }
        iv_full_core_video_mode.setOnClickListener {
            iv_full_core_video_mode.isSelected =
                !iv_full_core_video_mode.isSelected
            mVideoSettings?.changePlayMode()
        }
        iv_full_core_video_caption.setOnClickListener {
            changeSubtitleMode()
            updateSubtitleIconByMode()
        }
        iv_core_video_full_tv.setOnClickListener {
            lecast()
        }
        iv_core_video_tv.setOnClickListener {
            lecast()
        }
    }

    private fun switchControl() {
        if (isPlaying()) {
            pauseVideo()
        } else {
            resumeVideo()
        }
    }

    /**
     * Only the playing and paused states change the control icons; selected means the paused look.
     */
    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        if (state == CURRENT_STATE_PLAYING) {
            iv_core_video_control.isSelected = false
            iv_full_core_video_control.isSelected = false
        }
        if (state == CURRENT_STATE_PAUSE) {
            iv_core_video_control.isSelected = true
            iv_full_core_video_control.isSelected = true
        }
    }

    /**
     * Needs a live activity from the weak reference. With a known cast device the connecting
     * screen opens directly; otherwise playback pauses and the tip screen opens.
     */
    private fun lecast() {
        mVideoSettings?.weakActivity?.get()?.let {
            if (LecastManager.currentServiceInfo != null) {
                startLecast(LecastConnectingActivity::class.java)
            } else {
                pauseVideo()
                showPopup()
            }
        }
    }

    private fun showPopup() {
        mVideoSettings?.weakActivity?.get()?.let {
            startLecast(LecastLandscapeTipActivity::class.java)
        }
    }

    /**
     * The cast list and the matching position are handed to LecastManager before the activity
     * starts.
     */
    private fun startLecast(clazz: Class<*>) {
        mVideoSettings?.weakActivity?.get()?.let {
            val intent = Intent(it as Context, clazz)
            LecastManager.setVideoData(lecastVideoInfoList, getPos())
            it.startActivity(intent)
        }
    }

    /**
     * Null URLs on either side compare as empty strings; if no cast entry matches, the result is
     * 0.
     */
    private fun getPos(): Int {
        val currentVideoInfo = videoInfoList[mVideoSettings?.curIndex ?: 0]
        lecastVideoInfoList.forEachIndexed { index, videoInfo ->
            if (videoInfo.url ?: "" == currentVideoInfo.url ?: "") {
                return index
            }
        }
        return 0
    }

    /**
     * A non-empty embeddedUrl wins over url; playVideo compares this result with mOriginUrl to
     * decide whether the same stream is loaded.
     */
    private fun VideoInfo.getVideoUrl(): String {
        val url = this.url ?: ""
        val embeddedUrl = this.embeddedUrl ?: ""
        return if (TextUtils.isEmpty(embeddedUrl)) {
            url
        } else {
            embeddedUrl
        }
    }

    /**
     * A null srtUrl leaves captions and the button unchanged, and an empty one hides the button.
     * Otherwise the download runs asynchronously and replaces captionList on success; errors are
     * ignored, which leaves the old captions in place.
     */
    private fun initSubtitle(srtUrl: String?) {
        if (srtUrl != null) {
            if (srtUrl.isNotEmpty()) {
                VideoCache.downloadSubtitle(context, srtUrl, object : SubtitleUtil.SubtitleDownloadListener {
                    override fun onError(error: String?) {
                    }

                    override fun onSuccess(
                        subtitleLineInfos: ArrayList<SubtitleLineInfo>,
                        downloadJob: DownloadJob
                    ) {
                        mVideoSettings?.captionList?.clear()
                        mVideoSettings?.captionList?.addAll(subtitleLineInfos)
                        // captionUrl records which subtitle file captionList belongs to, so
                        // updateSubtile can skip captions left over from another video.
                        mVideoSettings?.captionUrl = downloadJob.url
                    }
                })
                iv_full_core_video_caption.visibility = View.VISIBLE
                updateSubtitleIconByMode()
            } else {
                iv_full_core_video_caption.visibility = View.GONE
                updateSubtitleIconByMode()
            }
        }
    }

    private fun changeSubtitleMode() {
        mVideoSettings?.changeCaptionMode()
    }

    /**
     * For bilingual captions the full-screen sizes are EN 22 / CN 15 and the half-screen sizes are
     * 15 / 10. A single language uses 22 in full and 15 in half; the textSize setter is also in
     * sp. Unknown modes change nothing.
     */
    private fun updateSubtitleIconByMode() {
        when (mVideoSettings?.captionMode) {
            VideoSettings.captionMode_EN_AND_CN -> {
                tv_core_video_cn.visibility = View.VISIBLE
                tv_core_video_en.visibility = View.VISIBLE
                iv_full_core_video_caption.setImageResource(R.drawable.core_ic_video_caption_open)
                if (isFullScreen()) {
                    tv_core_video_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigTextSize)
                    tv_core_video_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize)
                } else {
                    tv_core_video_en.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleTextSize)
                    tv_core_video_cn.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize)
                }
            }
            VideoSettings.captionMode_EN -> {
                tv_core_video_cn.visibility = View.GONE
                tv_core_video_en.visibility = View.VISIBLE
                iv_full_core_video_caption.setImageResource(R.drawable.core_ic_video_caption_en)
                if (isFullScreen()) {
                    tv_core_video_en.textSize = bigTextSize
                } else {
                    tv_core_video_en.textSize = middleTextSize
                }
            }
            VideoSettings.captionMode_CN -> {
                tv_core_video_cn.visibility = View.VISIBLE
                tv_core_video_en.visibility = View.GONE
                iv_full_core_video_caption.setImageResource(R.drawable.core_ic_video_caption_cn)
                if (isFullScreen()) {
                    tv_core_video_cn.textSize = bigTextSize
                } else {
                    tv_core_video_cn.textSize = middleTextSize
                }
            }
            VideoSettings.captionMode_NONE -> {
                tv_core_video_cn.visibility = View.GONE
                tv_core_video_en.visibility = View.GONE
                iv_full_core_video_caption.setImageResource(R.drawable.core_ic_video_caption_none)
            }
        }
    }

    /**
     * Runs on every tick. It shows the line for currentTime only when captions are loaded and
     * captionUrl matches the current entry's srtUrl; no matching line blanks both views.
     */
    private fun updateSubtile() {
        if ((mVideoSettings?.captionList?.size ?: 0) > 0) {
            if (mVideoSettings?.captionUrl != null &&
                mVideoSettings?.captionUrl == mVideoSettings?.current?.srtUrl
            ) {
                val line = SubtitleUtil.searchSubtitleLineInfo(
                    mVideoSettings?.captionList, currentTime, 0
                )
                val subtitleTextEN = line?.subtitleTextEN ?: ""
                val subtitleTextCH = line?.subtitleTextCH ?: ""
                tv_core_video_en.text = subtitleTextEN
                tv_core_video_cn.text = subtitleTextCH
            }
        }
    }

    /**
     * Null settings count as showing full screen and get a 0dp margin; only an explicit false
     * gives 10dp.
     */
    private fun setHalfScreenTotalTimeParamMargin() {
        if (mVideoSettings?.isShowFullScreen != false) {
            val layoutParams = tv_core_video_total.layoutParams
            if (layoutParams != null) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = context.dp2px(0f)
            }
        } else {
            val layoutParams = tv_core_video_total.layoutParams
            if (layoutParams != null) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = context.dp2px(10f)
            }
        }
    }

    /**
     * showLock also sets the library's fullscreen flag, which changeUiToNormal and changeUiToError
     * use to decide whether the lock icon shows.
     */
    private fun showFullScreenControl() {
        core_video_container_full_control.visibility = View.VISIBLE
        iv_core_video_control.visibility = View.GONE
        tv_core_video_current.visibility = View.GONE
        tv_core_video_total.visibility = View.GONE
        iv_core_video_control.visibility = View.GONE
        iv_core_video_scale.visibility = View.GONE
        iv_full_core_video_scale.visibility = View.VISIBLE
        updateSubtitleIconByMode()
        showLock()
        updateLecast()
    }

    private fun showHalfScreenControl() {
        core_video_container_full_control.visibility = View.GONE
        iv_core_video_control.visibility = View.VISIBLE
        tv_core_video_current.visibility = View.VISIBLE
        tv_core_video_total.visibility = View.VISIBLE
        iv_core_video_control.visibility = View.VISIBLE
        iv_core_video_scale.visibility = View.VISIBLE
        iv_full_core_video_scale.visibility = View.GONE
        updateSubtitleIconByMode()
        hideLock()
        updateLecast()
    }

    /**
     * Does nothing when all controls are explicitly hidden, so the lock stays unavailable in that
     * mode.
     */
    private fun showLock() {
        if (mVideoSettings?.isShowAllControl == false) {
            return
        }
        mNeedLockFull = true
        setIfCurrentIsFullscreen(true)
        mLockScreen.visibility = View.VISIBLE
    }

    private fun hideLock() {
        mNeedLockFull = false
        setIfCurrentIsFullscreen(false)
        mLockScreen.visibility = View.GONE
    }

    /**
     * Locking swaps the icon and hides every widget; unlocking only swaps the icon.
     */
    override fun lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.core_ic_video_unlock)
            mLockCurScreen = false
        } else {
            mLockScreen.setImageResource(R.drawable.core_ic_video_lock)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    /**
     * When the library hides the bottom container it becomes GONE instead of INVISIBLE and the
     * listener hears false. A show is reported only when isShowAllControl is explicitly true.
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        super.setViewShowState(view, visibility)
        if (view == mBottomContainer && visibility == INVISIBLE) {
            view?.visibility = GONE
            bottomVisible = false
            bottomVisibleListener?.invoke(false)
            updateLecast()
        }
        if (view == mBottomContainer && visibility == VISIBLE) {
            if (mVideoSettings?.isShowAllControl == true) {
                bottomVisible = true
                bottomVisibleListener?.invoke(true)
                updateLecast()
            }
        }
    }

    /**
     * Both cast buttons are hidden before the setting flags are applied again.
     */
    private fun updateLecast() {
        iv_core_video_full_tv?.visibility = View.GONE
        iv_core_video_tv?.visibility = View.GONE
        updateAllControl()
    }

    /**
     * Applies the settings flags. Hiding all controls makes the bottom row INVISIBLE and disables
     * touches on the surface, and each flag that is explicitly false hides its buttons.
     */
    private fun updateAllControl() {
        if (mVideoSettings?.isShowAllControl == false) {
            bottomVisible = false
            bottomVisibleListener?.invoke(false)
            hideAllControl()
        } else {
            showAllControl()
        }

        if (mVideoSettings?.isShowLoopMode == false) {
            iv_full_core_video_mode.visibility = View.GONE
        }
        if (mVideoSettings?.isShowTv == false) {
            iv_core_video_tv.visibility = View.GONE
            iv_core_video_full_tv.visibility = View.GONE
        }
        if (mVideoSettings?.isShowFullScreen == false) {
            iv_full_core_video_scale.visibility = View.GONE
            iv_core_video_scale.visibility = View.GONE
        }

        // 可拖动进度
        mProgressBar.isClickable = mVideoSettings?.isSeekBarDraggable ?: true
        // Null settings leave the progress bar draggable.
        mProgressBar.isEnabled = mVideoSettings?.isSeekBarDraggable ?: true
        mProgressBar.isFocusable = mVideoSettings?.isSeekBarDraggable ?: true
    }

    private fun showAllControl() {
        rel_bottom.visibility = View.VISIBLE
        surface_container.isEnabled = true
    }

    /**
     * INVISIBLE keeps the bottom row's layout space while hiding it.
     */
    private fun hideAllControl() {
        rel_bottom.visibility = View.INVISIBLE
        iv_core_video_tv.visibility = View.GONE
        iv_core_video_full_tv.visibility = View.GONE
        surface_container.isEnabled = false
        mLockScreen.visibility = View.GONE
    }

    /**
     * Volume and brightness gesture dialogs are suppressed when all controls are hidden.
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (mVideoSettings?.isShowAllControl == false) {
            return
        }
        super.showVolumeDialog(deltaY, volumePercent)
    }

    override fun showBrightnessDialog(percent: Float) {
        if (mVideoSettings?.isShowAllControl == false) {
            return
        }
        super.showBrightnessDialog(percent)
    }

    /**
     * Cancelling first keeps at most one pending progress post, so repeated calls from
     * showFullScreen and showHalfScreen do not speed up the ticks.
     */
    override fun startProgressTimer() {
        cancelProgressTimer()
        mPostProgress = true
        postDelayed(internalProgressTask, VIDEO_PROGRESS_REFRESH_INTERVAL)
    }

    override fun cancelProgressTimer() {
        mPostProgress = false
        removeCallbacks(internalProgressTask)
    }

    override fun setTextAndProgress(secProgress: Int) {
        setTextAndProgress(secProgress, false)
    }

    /**
     * A duration of 0 is divided as 1 to avoid a division by zero. Example: position 30000 and
     * duration 120000 give progress 25.
     */
    override fun setTextAndProgress(secProgress: Int, forceChange: Boolean) {
        val position = currentPositionWhenPlaying

        var duration = duration
        var progress =
            position * 100 / (if (duration == 0) 1 else duration)
        setProgressAndTime(progress, secProgress, position, duration, forceChange)
    }

    /**
     * 每隔100ms调用一次
     */
    override fun setProgressAndTime(
        progress: Int,
        secProgress: Int,
        currentTime: Int,
        totalTime: Int,
        forceChange: Boolean
    ) {
        // super runs first to update the bar and labels; the stored times are then used, in this
        // order, by the subtitle lookup, the 80% check and the interval loop.
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange)
        this.currentTime = currentTime
        this.totalTime = totalTime

        updateSubtile()
        over80Callback()

        //轮播
        seekAndLoopPlay()
    }

    override fun showProgressDialog(
        deltaX: Float,
        seekTime: String?,
        seekTimePosition: Int,
        totalTime: String?,
        totalTimeDuration: Int
    ) {
        // The dialog is skipped only when dragging is explicitly off. It is built once and reused,
        // and its window flags keep it from taking focus or touches, so the drag gesture keeps
        // reaching the player. It is centred and sized to this view.
        if (mVideoSettings?.isSeekBarDraggable == false) {
            return
        }
        if (mProgressDialog == null) {
            val localView = LayoutInflater.from(activityContext)
                .inflate(progressDialogLayoutId, null)
            if (localView.findViewById<View>(progressDialogCurrentDurationTextId) is TextView) {
                mDialogSeekTime = localView
                    .findViewById<View>(progressDialogCurrentDurationTextId) as TextView
            }
            if (localView.findViewById<View>(progressDialogAllDurationTextId) is TextView) {
                mDialogTotalTime = localView
                    .findViewById<View>(progressDialogAllDurationTextId) as TextView
            }
            mProgressDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mProgressDialog.setContentView(localView)
            val window = mProgressDialog.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (mDialogProgressNormalColor != -11 && mDialogTotalTime != null) {
                mDialogTotalTime.setTextColor(mDialogProgressNormalColor)
            }
            if (mDialogProgressHighLightColor != -11 && mDialogSeekTime != null) {
                mDialogSeekTime.setTextColor(mDialogProgressHighLightColor)
            }
            val localLayoutParams = window?.attributes
            localLayoutParams?.gravity = Gravity.CENTER
            localLayoutParams?.width = width
            localLayoutParams?.height = height
            window?.attributes = localLayoutParams
        }
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
        if (mDialogSeekTime != null) {
            mDialogSeekTime.text = seekTime
        }
        if (mDialogTotalTime != null) {
            mDialogTotalTime.text = " / $totalTime"
        }
    }

    /**
     * Seeks only when dragging is explicitly enabled and the player is playing or paused. A seek
     * returns early, so the brightness and volume callbacks below fire only when no seek happened.
     */
    override fun touchSurfaceUp() {
        if (mChangePosition) {
            if (mVideoSettings?.isSeekBarDraggable == true) {
                val duration = duration
                val progress = mSeekTimePosition * 100 / (if (duration == 0) 1 else duration)
                if (mBottomProgressBar != null) {
                    mBottomProgressBar.progress = progress
                }
            }
        }
        mTouchingProgressBar = false

        dismissProgressDialog()
        dismissVolumeDialog()
        dismissBrightnessDialog()

        if (mChangePosition) {
            if (mVideoSettings?.isSeekBarDraggable == true && gsyVideoManager != null &&
                (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)
            ) {
                try {
                    val time = mSeekTimePosition.toLong()
                    gsyVideoManager.seekTo(time)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val duration = duration
                val progress = mSeekTimePosition * 100 / (if (duration == 0) 1 else duration)
                if (mProgressBar != null) {
                    mProgressBar.progress = progress
                }
                if (mVideoAllCallBack != null && isCurrentMediaListener) {
                    Debuger.printfLog("onTouchScreenSeekPosition")
                    mVideoAllCallBack.onTouchScreenSeekPosition(
                        mOriginUrl, mTitle,
                        this
                    )
                }
                return
            }
        }
        if (mBrightness) {
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                Debuger.printfLog("onTouchScreenSeekLight")
                mVideoAllCallBack.onTouchScreenSeekLight(mOriginUrl, mTitle, this)
            }
        } else if (mChangeVolume) {
            if (mVideoAllCallBack != null && isCurrentMediaListener) {
                Debuger.printfLog("onTouchScreenSeekVolume")
                mVideoAllCallBack.onTouchScreenSeekVolume(mOriginUrl, mTitle, this)
            }
        }
    }

    /**
     * 开始缓冲loading-是否进行网速显示
     */
    override fun changeUiToPlayingBufferingShow() {
        // In interval mode the loading spinner and network-speed display are not shown, so loop
        // seeks do not bring them up.
        Debuger.printfLog("changeUiToPlayingBufferingShow")
        setViewShowState(mTopContainer, VISIBLE)
        setViewShowState(mBottomContainer, VISIBLE)
        setViewShowState(mStartButton, INVISIBLE)
        setViewShowState(mThumbImageViewLayout, INVISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        if (mLoadingProgressBar is ENDownloadView) {
            val endView = mLoadingProgressBar as ENDownloadView
            if (endView.currentState == 0) {
                endView.start()
            }
        }
        if (!isSeek()) {
            setViewShowState(mLoadingProgressBar, VISIBLE)
            showNetSpeedView()
        }

    }

    override fun changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal")
        setViewShowState(mTopContainer, VISIBLE)
        setViewShowState(mStartButton, VISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        // The lock icon shows only in full screen with the lock enabled by showLock.
        setViewShowState(
            mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) VISIBLE
            else GONE
        )

        updateStartImage()

        if (mLoadingProgressBar is ENDownloadView) {
            val endView = mLoadingProgressBar as ENDownloadView
            endView.reset()
        }
    }

    override fun changeUiToError() {
        Debuger.printfLog("changeUiToError")
        setViewShowState(mTopContainer, INVISIBLE)
        setViewShowState(mStartButton, VISIBLE)
        setViewShowState(mThumbImageViewLayout, INVISIBLE)
        setViewShowState(mBottomProgressBar, INVISIBLE)
        setViewShowState(
            mLockScreen, if (mIfCurrentIsFullscreen && mNeedLockFull) VISIBLE
            else GONE
        )
        if (mLoadingProgressBar is ENDownloadView) {
            val endView = mLoadingProgressBar as ENDownloadView
            endView.reset()
        }
        updateStartImage()
        // On the first error since playback, the error layout and speed text show for 1500 ms;
        // then isShowToast becomes true and the bottom row hides 1000 ms later. A later error
        // either cancels a pending hide and hides at once, or schedules a hide after 2500 ms.
        if (isShowToast == false) {
            if (!ll_toast_error.isShown) {
                ll_toast_error.visibility = View.VISIBLE
                setViewShowState(progress_net_speed as View, View.VISIBLE)
                progress_net_speed.text = netSpeedText
                TimeoutHelper().start(1500) {
                    ll_toast_error.visibility = View.GONE
                    isShowToast = true
                    hideBottomContainerTimeoutHelper = TimeoutHelper()
                    hideBottomContainerTimeoutHelper?.start(1000) {
                        setViewShowState(mBottomContainer, INVISIBLE)
                        hideBottomContainerTimeoutHelper = null
                    }
                }
            }
        } else {
            if (hideBottomContainerTimeoutHelper != null) {
                hideBottomContainerTimeoutHelper?.stop()
                hideBottomContainerTimeoutHelper = null
                setViewShowState(mBottomContainer, INVISIBLE)
            } else {
                hideBottomContainerTimeoutHelper = TimeoutHelper()
                hideBottomContainerTimeoutHelper?.start(2500) {
                    setViewShowState(mBottomContainer, INVISIBLE)
                    hideBottomContainerTimeoutHelper = null
                }
            }
        }

    }

    /**
     * Entering the playing UI re-arms the error layout for the next error and stops the speed
     * polling.
     */
    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        isShowToast = false
        setViewShowState(progress_net_speed, View.INVISIBLE)
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }

    override fun getProgressDialogLayoutId(): Int {
        return R.layout.core_layout_view_player_touch_progress
    }

    /**
     * Holds a pending bottom-row hide so that a later error can cancel it and hide at once.
     */
    private var hideBottomContainerTimeoutHelper: TimeoutHelper? = null
    private var isShowToast: Boolean? = false

    private var mDisposable: Disposable? = null
    /**
     * Only one subscription exists at a time. It reads netSpeedText every second on an IO thread
     * and writes it on the main thread until changeUiToPlayingShow or detachment disposes it.
     */
    private fun showNetSpeedView() {
        setViewShowState(progress_net_speed, VISIBLE)
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            return
        }
        mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .map {
                return@map netSpeedText
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { text ->
                progress_net_speed.text = text
            }
    }

    /**
     * Disposing here keeps the polling from writing to a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (null != mDisposable && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }

    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        logError(what, extra)
    }

    /**
     * Logs the kernel name, URL and error codes; any formatting or logging exception is swallowed,
     * so error handling in super is not disturbed.
     */
    private fun logError(what: Int, extra: Int) {
        try {
            val format = String.format(
                "视频播放错误onError 当前内核:%s" +
                        ",path:%s, " +
                        "what:%d, " +
                        "extra:%d",
                VideoConfigHelper.getCnVideoPlayKernel(),
                mOriginUrl,
                what,
                extra
            )
            BobbyLogUtils.e("CustomVideoPlayer", format)
        } catch (e: Exception) {
        }
    }

    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        logInfo(what, extra)
    }

    /**
     * Same format as logError, for info events.
     */
    private fun logInfo(what: Int, extra: Int) {
        try {
            val format = String.format(
                "视频onInfo 当前内核:%s" +
                        ",path:%s, " +
                        "what:%d, " +
                        "extra:%d",
                VideoConfigHelper.getCnVideoPlayKernel(),
                mOriginUrl,
                what,
                extra
            )
            BobbyLogUtils.e(format)
        } catch (e: Exception) {
        }
    }

}

/**
 * Lets the class's context.dp2px(x) calls delegate to the Float extension; the Context receiver is
 * not used.
 */
private fun Context.dp2px(value: Float): Int = value.dp2px()
