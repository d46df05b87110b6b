/*
 * Drives one sentence card: the learner plays an original clip, records their own reading for
 * scoring, sees a star result and replays their recording. Each of the four public entry points
 * styles the card, sets V3 mode and calls initData, which wires bus observers, fragment player
 * listeners and click handlers. A recording goes from onRecordBtnClick (or a V3 start cue) to
 * startRecord and SingSoundHelper, then to stopRecord with the upload animation, and ends in
 * uploadAudioSuccess with stars and a star sound. The fields isPlaying, audioOne, audioTwo,
 * playingUrl, isRecordStart and isAlreadyRecord are shared by all handlers and decide which
 * buttons are enabled.
 */
package com.evleto.business.classes.widget.song

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.transition.TransitionManager
import com.blankj.utilcode.util.LogUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.AudioEvent
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.util.AudioRecordUtil
import com.evleto.business.classes.util.AudioTransition
import com.evleto.business.classes.widget.AudioRecordProgressView
import com.evleto.business.classes.widget.song.anim.WrapperView
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.extensions.resizeH
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.shadow.setShadow
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadRoundCornerImage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUILinearLayout

/**
 * The layout is inflated and both constraint snapshots are taken once, in init. Cards on one
 * screen coordinate through the "audio_record" bus key and tell each other apart by hashCode.
 */
class SongAudioRecordLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Created on the first showUploadAnim call and reused afterwards. It stays null if
     * iv_upload_arrow is not in the layout, and the start and cancel calls then do nothing.
     */
    private var uploadAnim: ObjectAnimator? = null
    /**
     * True while a clip started by this card (original or own recording) is playing. It is cleared
     * by the completion and force-stop listeners and by the stop branches of both play buttons.
     */
    private var isPlaying = false
    /**
     * URL of the clip this card last started, or "" after a stop. The completion listener reacts
     * only when the finished URL equals it. The force-stop listener reacts only when the URL
     * differs from it.
     */
    private var playingUrl = ""
    /**
     * Marks the original clip as the last one started, so the completion listener knows whether to
     * start the V3 record cue. It is not cleared on completion.
     */
    private var audioOne = false
    /**
     * Marks the learner's own recording as the last one started. A tap on the original button then
     * switches playback instead of stopping it.
     */
    private var audioTwo = false
    /**
     * Set from the scoring response in uploadAudioSuccess. The my-audio button plays this URL.
     */
    private var myAudioUrl: String? = null
    /**
     * Cleared by resumeRecordBtnState, onRecordBtnClick and the V3 countdown end. While it is
     * true, the original button is ignored outside V3, and bus events reset the record button.
     */
    internal var isRecordStart = false
    /**
     * Set on the first successful upload and never cleared. In V3 it decides whether the my-audio
     * button may be enabled and whether the label reads "re-record".
     */
    internal var isAlreadyRecord = false
    /**
     * Rewritten by every entry point before initData runs. V3 mode skips the constraint
     * transition, uses the countdown ring and plays start and stop cues around recording.
     */
    internal var isV3Course = false
    /**
     * Set by the ViewStub inflate listener. It keeps pronunciation from calling inflate() a second
     * time, which ViewStub does not allow.
     */
    private var isViewStubInflate = false
    /**
     * Plays only the local raw cues (star results and record start/stop sounds), separately from
     * the fragment's player. It is built on first use, so onFragmentDestroy creates it if no cue
     * has played yet.
     */
    private val exoPlayer: AudioRecordUtil by lazy(SongAudioRecordLayoutExoPlayerInitializer)
    /**
     * Snapshot of cl_audio_record_and_play as first inflated. resumeAnim restores it. It is null
     * when that view is absent.
     */
    private var originSet: ConstraintSet? = null
    /**
     * Target constraints, cloned from the classes_layout_audio_record_and_play resource. startAnim
     * moves to it outside V3.
     */
    private var endSet: ConstraintSet? = null

    init {
        addView(View.inflate(context, R.layout.classes_song_audio_record_layout, null))
        // The cover height is set here and again in initData when the sentence has an image.
        findViewById<ImageView>(R.id.iv_cover).layoutParams.height = PadScreenAdaptUtil.getCourseImageCoverHeight()
        // This must run right after inflation, before any transition, so that originSet records
        // the untouched starting constraints.
        originSet = findViewById<ConstraintLayout>(R.id.cl_audio_record_and_play)?.let {
            ConstraintSet().apply { clone(it) }
        }
        endSet = ConstraintSet().apply { clone(context, R.layout.classes_layout_audio_record_and_play) }
    }

    /**
     * Runs when a lifecycle this view observes reaches ON_DESTROY. It stops the recording pulse,
     * cancels the upload animation (which also resets the label text) and releases the cue player.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onFragmentDestroy() {
        findViewById<RecordingView>(R.id.btn_record_bg)?.endAnim()
        showUploadAnim(false)
        exoPlayer.release()
    }

    /**
     * Puts the controls into recording state. Outside V3, it animates to endSet over 300 ms and
     * disables both play buttons. In V3 the layout stays put, the original button stays usable and
     * only my-audio is disabled.
     */
    internal fun startAnim() {
        if (isV3Course) {
            findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = true
            findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = false
        } else {
            val audioTransition = AudioTransition().apply {
                duration = 300
            }
            findViewById<ConstraintLayout>(R.id.cl_audio_record_and_play)?.let {
                TransitionManager.beginDelayedTransition(it, audioTransition)
                endSet?.applyTo(it)
            }
            findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = false
            findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = false
        }
    }

    /**
     * Reverses startAnim. Outside V3 it animates back to originSet. In both modes the original
     * button is enabled again, and my-audio is enabled only once a recording has been uploaded.
     */
    internal fun resumeAnim() {
        if (isV3Course) {
            findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = true
            if (isAlreadyRecord) findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = true
        } else {
            val audioTransition = AudioTransition().apply {
                duration = 300
            }
            findViewById<ConstraintLayout>(R.id.cl_audio_record_and_play)?.let {
                TransitionManager.beginDelayedTransition(it, audioTransition)
                originSet?.applyTo(it)
            }
            findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = true
            if (isAlreadyRecord) findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = true
        }
    }

    /**
     * 跟读
     */
    fun setLyricPracticeData(data: Sentence, fragment: AppMVVMFragment, startTime: Long) {
        // The params are cast to MarginLayoutParams and assigned back, so the 18/18/22/20 dp
        // margins take effect through a new layout pass.
        findViewById<QMUILinearLayout>(R.id.ll_root)
                .layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams
                    leftMargin = 18f.dp2px()
                    rightMargin = 18f.dp2px()
                    topMargin = 22f.dp2px()
                    bottomMargin = 20f.dp2px()
                }.also {
                    findViewById<QMUILinearLayout>(R.id.ll_root).layoutParams = it
                }
        findViewById<QMUILinearLayout>(R.id.ll_root).setShadow()
        isV3Course = false
        initData(data, fragment, startTime)
    }

    /**
     * 阅读或者唱歌
     */
    fun readSingSome(data: Sentence, fragment: AppMVVMFragment, startTime: Long) {
        // A height of -1 is MATCH_PARENT, so the read/sing card fills its parent and uses a 14 dp
        // corner radius instead of a shadow.
        findViewById<QMUILinearLayout>(R.id.ll_root)
                .layoutParams.apply {
                    this.height = -1
                }.also {
                    findViewById<QMUILinearLayout>(R.id.ll_root).layoutParams = it
                }
        findViewById<QMUILinearLayout>(R.id.ll_root).setRadius(14f.dp2px())
        isV3Course = false
        initData(data, fragment, startTime, true)
    }

    /**
     * 语音识别
     */
    fun pronunciation(data: Sentence, fragment: AppMVVMFragment, startTime: Long) {
        findViewById<TextView>(R.id.tv_english)?.gravity = Gravity.CENTER
        findViewById<TextView>(R.id.tv_chinese)?.gravity = Gravity.CENTER
        // The extra title/description panel appears only when both title and content are non-null.
        // Otherwise the stub is left as it is.
        if (data.title != null && data.content != null) {
            findViewById<ViewStub>(R.id.expand_view_stub)?.let {
                if (!isViewStubInflate) {
                    it.setOnInflateListener { _, _ -> isViewStubInflate = true }
                    it.inflate()
                }
                findViewById<TextView>(R.id.tv_temp)?.text = data.title
                findViewById<TextView>(R.id.tv_extend_des)?.text = data.content
            }
        }
        isV3Course = false
        initData(data, fragment, startTime)
    }

    /**
     * V3课程
     */
    fun dataForV3(data: Sentence, fragment: AppMVVMFragment, startTime: Long) {
        // Same card styling as setLyricPracticeData. The only difference is that isV3Course is set
        // to true.
        findViewById<QMUILinearLayout>(R.id.ll_root)
                .layoutParams.apply {
                    this as ViewGroup.MarginLayoutParams
                    leftMargin = 18f.dp2px()
                    rightMargin = 18f.dp2px()
                    topMargin = 22f.dp2px()
                    bottomMargin = 20f.dp2px()
                }.also {
                    findViewById<QMUILinearLayout>(R.id.ll_root).layoutParams = it
                }
        findViewById<QMUILinearLayout>(R.id.ll_root).setShadow()
        isV3Course = true
        initData(data, fragment, startTime)
    }

    /**
     * @param data 数据
     * @param fragment Fragment
     * @param startTime 数据开始生成的时间
     * @param isReadSing 是否是对唱
     */
    private fun initData(data: Sentence, fragment: AppMVVMFragment, startTime: Long, isReadSing: Boolean = false) {
        // Each initData call adds another pair of bus observers and another set of player
        // listeners. Events whose hashCode equals this card's own are its own posts and are
        // ignored.
        LiveEventBus.get("audio_record", AudioEvent::class.java).observe(fragment as LifecycleOwner, Observer {
            if (it.hashCode != this@SongAudioRecordLayout.hashCode()) {
                //取消计时器
                stopCountDown()
                if (isRecordStart) {
                    // The SingSound session is cancelled only when the other card's event came
                    // from a play button (true). For a record-start event (false), only this
                    // card's button state is reset.
                    if (it.isClickAudioBtn) {
                        //清空录音数据并且恢复录音按钮
                        SingSoundHelper.getInstance().cancel()
                    }
                    //恢复录音按钮状态
                    resumeRecordBtnState()
                }
            }
        })
        // Any recording in progress is abandoned when the "dialog_is_showing_process" key fires,
        // whatever Boolean it carries.
        LiveEventBus.get<Boolean>("dialog_is_showing_process").observe(fragment) {
            if (isRecordStart) {
                //取消计时器
                stopCountDown()
                //清空录音数据并且恢复录音按钮
                SingSoundHelper.getInstance().cancel()
                //恢复录音按钮状态
                resumeRecordBtnState()
            }
        }
        if (isReadSing) findViewById<ImageView>(R.id.iv_origin_audio)?.loadGifImage(R.drawable.classes_ic_play_audio2_gif)
        else findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
        fragment.player?.let { playerExt ->
            playerExt.addPlayCompletionListener {
                //监听播放完成回调（原音、范读），当前播放地址是原音地址时才需要回调
                Log.i("AudioComplete", "onComplete")
                // The completion callback is shared by every card using this player, so matching
                // playingUrl keeps other cards' clips from resetting this card. Completion of this
                // card's own recording also passes this check.
                if (it == this.playingUrl) {
                    isPlaying = false
                    findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = true
                    findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
                    findViewById<TextView>(R.id.tv_my_audio)?.isSelected = false
                    // In V3, the end of the original clip plays the start-record cue and then runs
                    // the after-origin handler. Example: a tap on the original leaves audioOne
                    // true, so completion triggers the cue; completion of my-audio has audioOne
                    // false and triggers nothing.
                    if (isV3Course && audioOne) {
                        recordBtnForV3(false)
                        //播放一段提示音朗读音频，结束之后并打开录音功能
                        startOrStopRecordMusic(true, SongAudioRecordLayoutRecordAfterOriginAudio(this, data, fragment, startTime))
                    }
                }
            }
            playerExt.addPlayForceStopListener {
                //监听强制中断回调。原音播放过程中播放器因为某些原因强制播放其他音频，需要通知当前播放失效此时原音地址不等于当前播放地址
                Log.i("AudioForceStop", "force stop")
                // Here the test is inverted: a force stop reports a URL different from this card's
                // clip, meaning another clip replaced it. The card then drops back to its idle
                // playback state.
                if (it != this.playingUrl) {
                    isPlaying = false
                    findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
                    findViewById<TextView>(R.id.tv_my_audio).isSelected = false
                    findViewById<ImageView>(R.id.iv_origin_audio)?.isEnabled = true
                    if (isV3Course && audioOne) recordBtnForV3(false)
                }
            }
            if (isReadSing) {
                // Only read/sing cards register this listener. An auto-started clip becomes
                // playingUrl and cancels any recording, but isPlaying is left unchanged.
                playerExt.addAutoStartListener {
                    //监听自动启动对唱齐唱
                    playingUrl = it
                    findViewById<ImageView>(R.id.iv_origin_audio)?.loadGifImage(R.drawable.classes_ic_play_audio2_gif)
                    if (isRecordStart) {
                        //清空录音数据并且恢复录音按钮
                        SingSoundHelper.getInstance().cancel()
                        //恢复录音按钮状态
                        resumeRecordBtnState()
                    }
                }
            }
        }
        //封面
        data.image?.let {
            findViewById<ImageView>(R.id.iv_cover)?.run {
                layoutParams?.height = PadScreenAdaptUtil.getCourseImageCoverHeight()
                visibility = View.VISIBLE
                // The cover URL is passed through resizeH(191) and drawn with 14 by 14 corner
                // rounding.
                loadRoundCornerImage(it.url.resizeH(191), 14, 14)
            }
        }
        //原音
        data.audio?.let { audio ->
            fragment.player?.let { player ->
                findViewById<ImageView>(R.id.iv_origin_audio)?.setNoFastClick(500) {
                    // Outside V3, taps are ignored during recording. In V3, a tap is allowed and
                    // first abandons the recording through the steps below.
                    if (isRecordStart && isV3Course.not()) return@setNoFastClick
                    stopCountDown()
                    //清空录音数据并且恢复录音按钮
                    SingSoundHelper.getInstance().cancel()
                    //恢复录音按钮状态
                    resumeRecordBtnState()
                    //取消其他播放按钮
                    LiveEventBus.get<AudioEvent>("audio_record").post(AudioEvent(this@SongAudioRecordLayout.hashCode(), true))
                    // Example: idle, tap, the original starts. Tap again while it plays (audioTwo
                    // false), it stops and playingUrl is cleared. If my recording was playing
                    // (audioTwo true), the same tap switches playback to the original instead.
                    if (isPlaying.not()) {
                        //开始原音播放
                        isPlaying = true
                        audioOne = true
                        audioTwo = false
                        findViewById<ImageView>(R.id.iv_origin_audio)?.loadGifImage(R.drawable.classes_ic_play_audio2_gif)
                        if (isV3Course) recordBtnForV3(true)
                        playingUrl = audio.url
                        player.play(audio.url)
                    } else {
                        //停掉原音播放
                        findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
                        //如果当前正在播放是我的录音，切换为播放原音
                        if (audioTwo) {
                            isPlaying = true
                            audioOne = true
                            audioTwo = false
                            findViewById<TextView>(R.id.tv_my_audio)?.isSelected = false
                            findViewById<ImageView>(R.id.iv_origin_audio)?.loadGifImage(R.drawable.classes_ic_play_audio2_gif)
                            if (isV3Course) recordBtnForV3(true)
                            playingUrl = audio.url
                            player.play(audio.url)
                        } else {
                            isPlaying = false
                            playingUrl = ""
                            if (isV3Course) recordBtnForV3(false)
                            player.stopPlay()
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_english)?.text = data.sentence
        findViewById<TextView>(R.id.tv_chinese)?.text = data.translation
        findViewById<TextView>(R.id.tv_audio_record)?.setNoFastClick(500) {
            // In V3, a tap when idle plays the start cue first, and recording begins from the
            // cue's callback. Any other tap, including every tap outside V3, goes through
            // onRecordBtnClick, which toggles.
            if (isV3Course && isRecordStart.not()) {
                //开始录音
                //播放一段提示音朗读音频，结束之后并打开录音功能
                startOrStopRecordMusic(true, SongAudioRecordLayoutRecordOnButtonClick(this, data, fragment, startTime))
            } else {
                //结束录音
                onRecordBtnClick(data, fragment, startTime)
            }
        }
    }

    /**
     * 恢复录音按钮状态
     */
    private fun resumeRecordBtnState() {
        // Returns the record button to idle: enabled, unselected, pulse hidden and label reset.
        // resumeAnim and showUploadAnim(false) then restore the layout and hide the upload
        // indicator, and showUploadAnim also writes the label again.
        findViewById<TextView>(R.id.tv_audio_record)?.isEnabled = true
        findViewById<TextView>(R.id.tv_audio_record)?.isSelected = false
        isRecordStart = false
        findViewById<RecordingView>(R.id.btn_record_bg)?.visibility = View.INVISIBLE
        findViewById<RecordingView>(R.id.btn_record_bg)?.endAnim()
        findViewById<TextView>(R.id.tv_record)?.text = if (isV3Course) {
            if (isAlreadyRecord) "重新录音" else "开始录音"
        } else {
            "点击录音"
        }
        resumeAnim()
        showUploadAnim(false)
    }

    /**
     * 录音按钮点击处理
     */
    internal fun onRecordBtnClick(data: Sentence, fragment: AppMVVMFragment, startTime: Long) {
        // The flag is cleared before stopRecord, so a countdown end that arrives later finds
        // isRecordStart false and does not stop a second time.
        if (isRecordStart) {
            //录音流程已经开始
            isRecordStart = false
            stopRecord(fragment)
        } else {
            //录音流程未开始
            //先停掉所有可能正在播放的音乐
            MusicPlayUtil.stopMusicPlayIfPlaying()
            //停掉我的声音播放
            if (audioTwo) findViewById<TextView>(R.id.tv_my_audio)?.isSelected = false
            // Before recording, any playback from this card's player is stopped and the original
            // icon reset, so the microphone does not pick it up.
            fragment.player?.let { kMPlayer ->
                playingUrl = ""
                kMPlayer.stopPlay()
                isPlaying = false
                findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
            }
            //开始录音
            PermissionUtil.checkGranted(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                    fragment,
                    "小鹿乐园想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于暂存录音文件。",
                    "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。"
            ) {
                // The animation and the recording start only from the permission callback, once
                // storage and microphone access are granted.
                startAnim()
                startRecord(fragment, data, startTime)
            }
        }
    }

    /**
     * 开始录音
     */
    private fun startRecord(fragment: AppMVVMFragment, data: Sentence, startTime: Long) {
        // Every star is reset to the default image and the row is hidden, so a re-recording shows
        // no old score.
        LogUtils.i("start_record_called：${this@SongAudioRecordLayout.hashCode()}")
        //用户上传后重新录音，需要清空之前的测音内容
        for (i in 0 until (findViewById<LinearLayout>(R.id.ll_star)?.childCount ?: 0)) {
            (findViewById<LinearLayout>(R.id.ll_star)?.getChildAt(i) as ImageView)
                    .setImageResource(R.drawable.classes_ic_star_default)
        }
        findViewById<LinearLayout>(R.id.ll_star).visibility = View.INVISIBLE
        //取消其他播放按钮
        LiveEventBus.get<AudioEvent>("audio_record").post(AudioEvent(this@SongAudioRecordLayout.hashCode(), false))
        //开始读句评测
        val paramMap = hashMapOf<String, Any?>()
        paramMap["query"] = data.sentence
        // recType falls back to "SONG_READ" when the sentence gives none.
        paramMap["recType"] = data.audioRecordType ?: "SONG_READ"
        paramMap["recordStartedAt"] = startTime.toString()
        // Only V3 sends autoStop. With PRE_STOP_AUTO_RECORD unset, isStopRecordManual returns
        // false, so autoStop becomes true.
        if (isV3Course) paramMap["autoStop"] = !isStopRecordManual()
        findViewById<TextView>(R.id.tv_audio_record)?.isSelected = true
        SingSoundHelper.getInstance().start(paramMap, SongAudioRecordLayoutStartRecordCallBack(fragment, this@SongAudioRecordLayout))
    }

    /**
     * 结束录音
     */
    private fun stopRecord(fragment: AppMVVMFragment) {
        // The pulse is hidden and the upload indicator shown right away, before the stop call
        // returns.
        findViewById<RecordingView>(R.id.btn_record_bg)?.visibility = View.INVISIBLE
        findViewById<RecordingView>(R.id.btn_record_bg)?.endAnim()
        showUploadAnim(true)
        LogUtils.i("stop record called：${this@SongAudioRecordLayout.hashCode()}")
        SingSoundHelper.getInstance().stop(SongAudioRecordLayoutStopRecordCallBack(fragment, this@SongAudioRecordLayout))
        // V3 also halts the countdown ring and plays the stop cue with no follow-up action.
        if (isV3Course) {
            LogUtils.i("手动 upload success")
            stopCountDown()
            startOrStopRecordMusic(false)
        }
    }

    /**
     * 评测成功，音频上传成功
     */
    internal fun uploadAudioSuccess(fragment: AppMVVMFragment, response: SingSoundResponse) {
        // Sets isAlreadyRecord before showUploadAnim(false, true), so the V3 label becomes
        // "re-record". The learner's avatar is shown only when the account has one.
        isAlreadyRecord = true
        showUploadAnim(false, true)
        BobbyLogUtils.i("SongAudioRecordLayout", "upload audio success")
        AccountManager.getInstance().getBaby()?.avatar?.let {
            findViewById<ImageView>(R.id.iv_header).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_header).loadCircleImage(it)
        }
        myAudioUrl = response.audioPath
        findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = true
        // The my-audio handler is installed again after each successful upload, so it always plays
        // the latest myAudioUrl. Taps are ignored while recording.
        findViewById<TextView>(R.id.tv_my_audio)?.setNoFastClick {
            if (isRecordStart) return@setNoFastClick
            //取消其他播放按钮
            LiveEventBus.get<AudioEvent>("audio_record").post(AudioEvent(this@SongAudioRecordLayout.hashCode(), true))
            //停掉原音播放
            findViewById<ImageView>(R.id.iv_origin_audio)?.setImageResource(R.drawable.classes_ic_play_audio2)
            // Works like the original button in reverse. When idle, a tap plays my recording.
            // While the original plays (audioOne true), a tap switches to my recording. While my
            // recording plays, a tap stops it.
            if (isPlaying.not()) {
                //开始我的声音播放
                isPlaying = true
                audioOne = false
                audioTwo = true
                findViewById<TextView>(R.id.tv_my_audio)?.isSelected = true
                myAudioUrl?.let {
                    playingUrl = it
                    fragment.player?.play(it, true)
                }
            } else {
                //停掉我的声音播放
                findViewById<TextView>(R.id.tv_my_audio)?.isSelected = false
                //如果当前正在播放是原音，切换为播放我的录音
                if (audioOne) {
                    isPlaying = true
                    audioOne = false
                    audioTwo = true
                    findViewById<TextView>(R.id.tv_my_audio)?.isSelected = true
                    myAudioUrl?.let {
                        playingUrl = it
                        fragment.player?.play(it, true)
                    }
                } else {
                    playingUrl = ""
                    isPlaying = false
                    fragment.player?.stopPlay()
                }
            }
        }
        //重置星星状态
        for (i in 0 until (findViewById<LinearLayout>(R.id.ll_star)?.childCount ?: 0)) {
            (findViewById<LinearLayout>(R.id.ll_star)?.getChildAt(i) as ImageView)
                    .setImageResource(R.drawable.classes_ic_star_default)
        }
        //展示星星
        val starCount = response.star
        findViewById<LinearLayout>(R.id.ll_star).visibility = View.VISIBLE
        // The first starCount children get the selected GIF. Example: star = 2 lights children 0
        // and 1. Indexes beyond the child count return null from getChildAt and are skipped.
        for (i in 0 until starCount) {
            (findViewById<LinearLayout>(R.id.ll_star)?.getChildAt(i) as? ImageView)
                    ?.loadGifImage(R.drawable.classes_ic_star_select)
        }
        //播放语音
        when (starCount) {
            // Only scores 0 to 3 have a sound. Any other value shows stars but plays nothing.
            0 -> {
                playStarAudio(R.raw.star0, starCount)
            }
            1 -> {
                playStarAudio(R.raw.star1, starCount)
            }
            2 -> {
                playStarAudio(R.raw.star2, starCount)
            }
            3 -> {
                playStarAudio(R.raw.star3, starCount)
            }
        }
    }

    /**
     * 播放音频
     */
    private fun playStarAudio(rawId: Int, starCount: Int) {
        // starCount is passed to both the end and error handlers, so both know the score that was
        // shown.
        exoPlayer.play(rawId, SongAudioRecordLayoutStarAudioEnd(starCount), SongAudioRecordLayoutStarAudioError(starCount))
    }

    /**
     * 开始计时
     */
    internal fun startCountDown(fragment: AppMVVMFragment) {
        // Only V3 shows the progress ring. When it runs out while still recording, it clears the
        // flag, hides itself and stops the recording as a manual stop would.
        if (isV3Course) {
            findViewById<AudioRecordProgressView>(R.id.circle_progress)?.visibility = View.VISIBLE
            findViewById<AudioRecordProgressView>(R.id.circle_progress)?.startCountDown {
                if (isRecordStart) {
                    isRecordStart = false
                    findViewById<AudioRecordProgressView>(R.id.circle_progress)?.visibility = View.GONE
                    stopRecord(fragment)
                }
            }
        }
    }

    /**
     * 停止计时
     */
    internal fun stopCountDown() {
        // Does nothing outside V3, so calling it from the shared handlers is harmless there.
        if (isV3Course) {
            findViewById<AudioRecordProgressView>(R.id.circle_progress)?.stopCountDown()
            findViewById<AudioRecordProgressView>(R.id.circle_progress)?.visibility = View.GONE
        }
    }

    /**
     * 展示上传音频动画
     */
    internal fun showUploadAnim(isShow: Boolean, uploadSuccess: Boolean = false) {
        // Moves the upload arrow's top margin from 42 dp to 30 dp every 900 ms, linearly,
        // restarting without end until cancel.
        if (uploadAnim == null) {
            findViewById<ImageView>(R.id.iv_upload_arrow)?.let {
                val wrapper = WrapperView(it)
                val translationTopAnimator = ObjectAnimator.ofInt(wrapper, "marginTop", 42f.dp2px(), 30f.dp2px())
                translationTopAnimator.apply {
                    duration = 900
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                    addListener(SongAudioRecordLayoutUploadAnimCancelListener(wrapper))
                    uploadAnim = translationTopAnimator
                }
            }
        }
        // The record button is hidden while the upload frame and the "uploading" label are shown.
        // Hiding does the reverse and picks the idle label: V3 uses "re-record" after any upload
        // and "start recording" before one; other modes use "tap to record".
        if (isShow) {
            findViewById<TextView>(R.id.tv_audio_record).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.fl_upload_audio).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_record).text = "上传中"
            uploadAnim?.start()
        } else {
            uploadAnim?.cancel()
            findViewById<TextView>(R.id.tv_audio_record).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_upload_audio).visibility = View.INVISIBLE
            //设置录音按钮文字
            if (isV3Course) findViewById<TextView>(R.id.tv_record).text = if (uploadSuccess || isAlreadyRecord) "重新录音" else "开始录音"
            else findViewById<TextView>(R.id.tv_record).text = "点击录音"
        }
    }

    /**
     * V3课程的录音按钮处理
     */
    private fun recordBtnForV3(audioPlaying: Boolean) {
        // Has no effect outside V3. Example: while the original plays (true), the record button is
        // disabled, and my-audio is disabled too. When it ends (false), both are enabled, but
        // my-audio only if a recording exists.
        if (isV3Course) {
            findViewById<TextView>(R.id.tv_audio_record)?.isEnabled = audioPlaying.not()
            if (isAlreadyRecord) findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = audioPlaying.not()
            else findViewById<TextView>(R.id.tv_my_audio)?.isEnabled = false
        }
    }

    /**
     * 播放开始/结束录音提示音
     */
    internal fun startOrStopRecordMusic(isStart: Boolean, listener: (() -> Unit)? = null) {
        // The same listener goes to both the end and the error handlers, so a follow-up action
        // such as starting a recording is passed along even if the cue fails.
        exoPlayer.play(
                if (isStart) R.raw.classes_start_record_audio else R.raw.classes_stop_record_audio,
                SongAudioRecordLayoutRecordMusicEnd(listener),
                SongAudioRecordLayoutRecordMusicError(listener)
        )
    }

    private fun isStopRecordManual(): Boolean = KeyValueUtil.getBoolean("PRE_STOP_AUTO_RECORD", false)

    /**
     * Equality compares only the two constraint snapshots, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SongAudioRecordLayout
        if (originSet != other.originSet) return false
        if (endSet != other.endSet) return false
        return true
    }

    /**
     * This value identifies the card in AudioEvent posts. Example: snapshot hashes 2 and 5 give 31
     * × 2 + 5 = 67. Both null give 0.
     */
    override fun hashCode(): Int {
        var result = originSet?.hashCode() ?: 0
        result = 31 * result + (endSet?.hashCode() ?: 0)
        return result
    }
}
