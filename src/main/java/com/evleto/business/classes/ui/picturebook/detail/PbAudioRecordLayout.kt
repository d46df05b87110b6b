/*
 * Runs the read-along flow for one picture-book page: it plays the page's original audio, records
 * the child reading through SingSoundHelper, shows the star score that comes back with the upload
 * and replays the child's recording. setData must come first, because cardInfo and fragment are
 * lateinit and initView wires the click handlers there. The host drives the view through
 * playAudio, onPageResume and onPagePause. When the original audio ends, onRecordBtnClick runs; it
 * checks permissions, plays a start chime and then leads to startRecord. SingSoundHelper status
 * strings flip the playing and recording flags and the button, countdown, upload-arrow and star
 * views, and PbStarUtil keeps score and recording URL per page position.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Card
import com.evleto.business.classes.util.AudioRecordUtil
import com.evleto.business.classes.util.PbAudioUtil
import com.evleto.business.classes.widget.song.anim.WrapperView
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.singsound.data.bean.SingSoundResponse
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.utils.PermissionUtil
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadGifImage
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.classes_layout_pb_audio_record.view.*
import java.util.concurrent.TimeUnit

class PbAudioRecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var slideId = ""
    private var imageUrl: String? = ""
    private var starCount: Int = 0
    private var alreadyZeroStar = false
    /**
     * Null until an upload succeeds or onPageResume restores it from PbStarUtil; initViewState
     * treats non-null as "this page has a recording" and re-enables the my-audio button and stars.
     */
    private var myAudioUrl: String? = null
    private lateinit var cardInfo: Card
    private lateinit var fragment: Fragment
    private var uploadAnim: ObjectAnimator? = null
    /**
     * Becomes true only when SingSoundHelper reports "success", not when a start is requested;
     * onRecordBtnClick uses it to choose stop versus start, and my-audio clicks are ignored while
     * it is true.
     */
    private var isRecordStart = false
    private var isOriginAudioPlaying = false
    private var isMyAudioPlaying = false
    private var isRecordFinish = false
    /**
     * Timestamp of the last accepted record click, used for the 400 ms debounce in
     * onRecordBtnClick.
     */
    private var lastRecordBtnClickTime = 0L
    private var startTime = 0L
    private var starDisposable: Disposable? = null
    /**
     * Page position, used as the PbStarUtil key and sent as the "weight" recording parameter.
     */
    private var curPosition = 0
    /**
     * While true, onRecordBtnClick returns at once, so the auto-record that follows the original
     * audio cannot start on a paused page.
     */
    private var isOnPagePause = false
    private val exoPlayer: PbAudioUtil by lazy(PbAudioRecordLayoutExoPlayerInitializer)
    private val exoLocalPlayer: AudioRecordUtil by lazy(PbAudioRecordLayoutExoLocalPlayerInitializer)
    private val anim1: Animation by lazy(PbAudioRecordLayoutAnim1Initializer(context))
    private val anim2: Animation by lazy(PbAudioRecordLayoutAnim2Initializer(context))
    private val anim3: Animation by lazy(PbAudioRecordLayoutAnim3Initializer(context))
    /**
     * Set when a permission request starts and cleared on denial; while true, playAudio and
     * onPageResume skip auto-playing the original audio.
     */
    internal var isCheckPermission = false

    init {
        // The inflated layout becomes the only child added here, and the synthetic view references
        // such as iv_origin_audio resolve through it.
        addView(
            View.inflate(
                context,
                R.layout.classes_layout_pb_audio_record,
                null
            )
        )
    }

    /**
     * Must be called before any other public method, since the lateinit fields are read by the
     * click handlers and recording callbacks.
     */
    fun setData(cardInfo: Card, position: Int, startTime: Long, slideId: String, imageUrl: String?, fragment: Fragment) {
        this.cardInfo = cardInfo
        curPosition = position
        this.startTime = startTime
        this.slideId = slideId
        this.imageUrl = imageUrl
        this.fragment = fragment
        initView()
    }

    private fun initView() {
        // A tap toggles the original audio: while playing, it stops playback, restores the idle
        // icon and re-enables the record button; otherwise it starts playback.
        iv_origin_audio.setNoFastClick {
            LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
            if (isOriginAudioPlaying) {
                isOriginAudioPlaying = false
                iv_origin_audio?.setImageResource(R.drawable.classes_ic_play_audio2)
                initViewState()
                resumeRecordBtnState()
                exoPlayer.stop()
            } else {
                playOriginAudio()
            }
        }
        tv_audio_record?.setNoFastClick {
            LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
            onRecordBtnClick()
        }
        // Replays the child's recording, or stops it if playing; does nothing during recording or
        // before any recording URL exists.
        tv_my_audio?.setNoFastClick {
            LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
            if (isRecordStart) {
                return@setNoFastClick
            }
            if (isMyAudioPlaying) {
                isMyAudioPlaying = false
                tv_my_audio?.isSelected = false
                exoPlayer.stop()
            } else {
                myAudioUrl?.let {
                    playMyAudio(it)
                }
            }
        }
        // The default needAnim = true hides all three stars until a score is shown.
        resetStar()
    }

    /**
     * Entry point for auto-playing the page; it skips playback while a permission request is
     * pending.
     */
    fun playAudio() {
        LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
        if (isCheckPermission) {
            return
        }
        playOriginAudio()
    }

    fun onPageResume() {
        isOnPagePause = false
        // getStar returns a value only for a page that was already scored; also returns that
        // non-null value, so the run branch is reached only when nothing is stored.
        PbStarUtil.getInstance().getStar(curPosition)?.also {
            starCount = it
            showStar(needAnim = false)
            myAudioUrl = PbStarUtil.getInstance().getAudioUrl(curPosition)
            tv_my_audio?.isEnabled = true
            // Re-registers the same handler that initView installs for the my-audio button.
            tv_my_audio?.setNoFastClick {
                LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
                if (isRecordStart) {
                    return@setNoFastClick
                }
                if (isMyAudioPlaying) {
                    isMyAudioPlaying = false
                    tv_my_audio?.isSelected = false
                    exoPlayer.stop()
                } else {
                    myAudioUrl?.let {
                        playMyAudio(it)
                    }
                }
            }
        } ?: run {
            // An unscored page auto-plays its original audio, unless a permission request is
            // pending.
            if (!isCheckPermission) {
                LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
                playOriginAudio()
            }
        }

    }

    /**
     * Stops both players and the countdown, clears the playing flags and icons, and cancels an
     * in-progress SingSound session so no recording continues while the page is hidden.
     */
    fun onPagePause() {
        isOnPagePause = true
        exoLocalPlayer.stop()
        PbAudioUtil.getInstance().stop()
        stopCountDown()
        isOriginAudioPlaying = false
        iv_origin_audio?.setImageResource(R.drawable.classes_ic_play_audio2)
        isMyAudioPlaying = false
        tv_my_audio?.isSelected = false
        if (isRecordStart) {
            SingSoundHelper.getInstance().cancel()
            resumeRecordBtnState()
        }
    }

    private fun playOriginAudio() {
        // Does nothing when the card has no local audio file path.
        cardInfo.audio?.localFilePath?.also {
            iv_origin_audio?.loadGifImage(R.drawable.classes_ic_play_audio2_gif)
            tv_my_audio?.isEnabled = false
            stopCountDown()
            SingSoundHelper.getInstance().cancel()
            // Passing true leaves the record button disabled for as long as the original audio
            // plays, and any running recording was cancelled just above.
            resumeRecordBtnState(true)
            isOriginAudioPlaying = true
            exoPlayer.play(it,
                {
                    isOriginAudioPlaying = false
                    iv_origin_audio?.setImageResource(R.drawable.classes_ic_play_audio2)
                    tv_audio_record?.isEnabled = true
                    onRecordBtnClick()
                }, {
                    isOriginAudioPlaying = false
                    tv_audio_record?.isEnabled = true
                    iv_origin_audio?.setImageResource(R.drawable.classes_ic_play_audio2)
                })
        }
    }

    internal fun startRecord() {
        // isRecordStart is not set here; it waits for the "success" status in the callback below.
        isRecordFinish = false
        resetStar()
        tv_my_audio?.isEnabled = false
        val map = HashMap<String, Any>()
        map["query"] = cardInfo.text.orEmpty()
        map["recType"] = "SENTENCE"
        map["weight"] = curPosition.toString()
        map["imageUrl"] = imageUrl.orEmpty()
        map["slideId"] = slideId
        map["recordStartedAt"] = startTime.toString()
        // autoStop is the inverse of the PRE_STOP_AUTO_RECORD setting: with the setting false (its
        // default), autoStop is true and the engine may end the recording itself.
        map["autoStop"] = !isStopRecordManual()

        tv_audio_record?.isSelected = true
        SingSoundHelper.getInstance().start(map, object : SingSoundHelper.CallBack {
            override fun onResult(response: SingSoundResponse) {
                // Results arriving after the fragment is detached or being removed are dropped.
                if (fragment.isDetached || fragment.isRemoving) {
                    return
                }
                // Status sequence: "success" starts the pulse and countdown; "autoStopSuccess"
                // shows the upload arrow and waits for the upload result; failures reset the
                // button and show the error; "uploadSuccess" plays the stop chime first.
                when (response.status) {
                    "success" -> {
                        isRecordStart = true
                        btn_pb_record_bg?.visibility = View.VISIBLE
                        btn_pb_record_bg?.startAnim()
                        startCountDown()
                    }
                    "autoStopSuccess" -> {
                        btn_pb_record_bg?.visibility = View.INVISIBLE
                        btn_pb_record_bg?.endAnim()
                        showUploadAnim(true)
                        stopCountDown()
                    }
                    "autoStopFail", "fail" -> {
                        btn_pb_record_bg?.visibility = View.INVISIBLE
                        btn_pb_record_bg?.endAnim()
                        showUploadAnim(false)
                        initViewState()
                        tv_audio_record?.isSelected = false
                        isRecordStart = false
                        stopCountDown()
                        response.errorMsg.showToast(true)
                    }
                    "uploadSuccess" -> {
                        isRecordStart = false
                        tv_audio_record.isSelected = false
                        // The action built from this response is handed to the stop chime as its
                        // listener, so the score handling is tied to the chime.
                        startOrStopRecordMusic(
                            false,
                            PbAudioRecordLayoutUploadSuccessAction(this@PbAudioRecordLayout, response)
                        )
                    }
                    "uploadFail" -> {
                        isRecordStart = false
                        tv_audio_record.isSelected = false
                        showUploadAnim(false)
                        initViewState()
                        stopCountDown()
                        // 上传失败，请重新录音
                        "上传失败，请重新录音".showToast(true)
                    }
                }
            }
        })
    }

    /**
     * Manual stop path, used by a second record tap and by the countdown. The upload arrow shows
     * at once, the stop chime plays with no listener, and the upload result comes back in the
     * callback.
     */
    private fun stopRecord() {
        btn_pb_record_bg?.visibility = View.INVISIBLE
        btn_pb_record_bg?.endAnim()
        showUploadAnim(true)
        SingSoundHelper.getInstance().stop(object : SingSoundHelper.CallBack {
            override fun onResult(response: SingSoundResponse) {
                if (fragment.isDetached || fragment.isRemoving) {
                    return
                }
                tv_audio_record.isSelected = false
                if (response.status == "uploadSuccess") {
                    uploadAudioSuccess(response)
                } else if (response.status == "uploadFail" || response.status == "fail") {
                    initViewState()
                    response.errorMsg.showToast(true)
                    showUploadAnim(false)
                }
            }
        })
        stopCountDown()
        startOrStopRecordMusic(false)
    }

    /**
     * Saves the score and recording URL for this position before deciding what to play next.
     */
    internal fun uploadAudioSuccess(response: SingSoundResponse) {
        BobbyLogUtils.i("PbAudioLayout1", "uploadSuccess")
        myAudioUrl = response.audioPath
        starCount = response.star
        PbStarUtil.getInstance().putStar(curPosition, starCount)
        PbStarUtil.getInstance().putAudioUrl(curPosition, myAudioUrl.orEmpty())
        // Any score above zero marks the position, so the zero-star branch below can never be
        // taken for it.
        if (starCount > 0) {
            PbStarUtil.getInstance().putFirstRecord(curPosition, true)
        }
        isRecordFinish = true
        showUploadAnim(false, uploadSuccess = true)
        val isFirst = PbStarUtil.getInstance().getFirstRecord(curPosition) ?: false
        // Trace: the first 0-star result has getFirstRecord null, so isFirst is false; it marks
        // the position, plays the try-again clip and, 400 ms after that clip ends, runs the
        // record-button action. A second 0-star result finds the mark and goes to the else branch.
        if (starCount == 0 && !isFirst) {
            PbStarUtil.getInstance().putFirstRecord(curPosition, true)
            alreadyZeroStar = true
            exoLocalPlayer.play(R.raw.classes_pb_try_again, {
                BobbyLogUtils.i("Pb1", "onPlayEnd")
                runOnUiDelay(400, PbAudioRecordLayoutRecordButtonClick)
            })
        } else {
            // The stars animate in, and the new recording plays back at once.
            showStar(needAnim = true)
            tv_my_audio?.isEnabled = true
            myAudioUrl?.let {
                LiveEventBus.get<Any>("event_pb_stop_auto_next").post(true)
                playMyAudio(it)
            }
        }
    }

    /**
     * Acts only when a recording exists; it then shows the stored stars without animation.
     */
    private fun initViewState() {
        if (myAudioUrl != null) {
            tv_my_audio?.isEnabled = true
            showStar(false)
        }
    }

    private fun showStar(needAnim: Boolean) {
        // Animated display starts from hidden stars; non-animated display shows them at once.
        resetStar(needAnim)
        // Selects the first starCount of the first three children; for example, starCount 2
        // selects children 0 and 1 and leaves child 2 unselected.
        for (i in 0..2) {
            (ll_pb_star?.getChildAt(i) as? TextView)?.also {
                it.isSelected = i < starCount
            }
        }
        if (starDisposable != null && !starDisposable!!.isDisposed) {
            starDisposable?.dispose()
        }
        if (needAnim) {
            // Emits 1, 2 and 3 at 0, 200 and 400 ms on the main thread, revealing pb_star1,
            // pb_star2 and pb_star3 in turn, each with its own animation.
            starDisposable = Observable.intervalRange(1, 3, 0, 200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    when (it) {
                        1L -> {
                            pb_star1.visibility = View.VISIBLE
                            pb_star1.startAnimation(anim1)
                        }
                        2L -> {
                            pb_star2.visibility = View.VISIBLE
                            pb_star2.startAnimation(anim2)
                        }
                        3L -> {
                            pb_star3.visibility = View.VISIBLE
                            pb_star3.startAnimation(anim3)
                        }
                    }
                }.subscribe()
        }
    }

    /**
     * Cancels running star animations, restores the outer stars' tilt (-15 and 15 degrees) and
     * clears selection; they stay hidden when an animation will reveal them.
     */
    private fun resetStar(needAnim: Boolean = true) {
        anim1.cancel()
        anim2.cancel()
        anim3.cancel()

        pb_star1?.rotation = -15f
        pb_star1?.isSelected = false
        pb_star1?.visibility = if (needAnim) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        pb_star2?.isSelected = false
        pb_star2?.visibility = if (needAnim) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        pb_star3?.rotation = 15f
        pb_star3?.isSelected = false
        pb_star3?.visibility = if (needAnim) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        if (starDisposable != null && !starDisposable!!.isDisposed) {
            starDisposable?.dispose()
        }
    }

    /**
     * Both callbacks clear the playing state and, when the "pb_is_auto_play" setting is on, post
     * the go-to-next-page event.
     */
    private fun playMyAudio(url: String) {
        isMyAudioPlaying = true
        tv_my_audio?.isSelected = true
        exoPlayer.play(url, {
            isMyAudioPlaying = false
            tv_my_audio?.isSelected = false
            if (isAutoNext()) {
                // 自动播放下一页
                LiveEventBus.get<Any>("event_pb_go_next_page").post(true)
            }
        }, {
            isMyAudioPlaying = false
            tv_my_audio?.isSelected = false
            if (isAutoNext()) {
                // 自动播放下一页
                LiveEventBus.get<Any>("event_pb_go_next_page").post(true)
            }
        })
    }

    private fun isAutoNext(): Boolean {
        return KeyValueUtil.getBoolean("pb_is_auto_play", false)
    }

    /**
     * Clears isRecordStart without ending the SingSound session, so callers that need it ended
     * cancel the session themselves; true keeps the record button disabled.
     */
    private fun resumeRecordBtnState(isPlayingOriginAudio: Boolean = false) {
        tv_audio_record?.isEnabled = !isPlayingOriginAudio
        tv_audio_record?.isSelected = false
        isRecordStart = false
        btn_pb_record_bg?.visibility = View.INVISIBLE
        btn_pb_record_bg?.endAnim()
        showUploadAnim(false)
    }

    private fun showUploadAnim(isShow: Boolean, uploadSuccess: Boolean = false) {
        // Built lazily, and only once iv_upload_arrow exists; if the view is missing, the next
        // call tries again.
        if (uploadAnim == null) {
            iv_upload_arrow?.also {
                val arrow = WrapperView(it)
                // Through WrapperView, the arrow's top margin moves from 36 dp to 30 dp every 900
                // ms and then restarts, looping for as long as the upload is pending.
                uploadAnim = ObjectAnimator.ofInt(arrow, "marginTop", 36f.dp2px(), 30f.dp2px()).apply {
                    duration = 900
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                    addListener(PbAudioRecordLayoutUploadAnimCancelListener(arrow))
                }
            }
        }
        // Showing swaps the record button for the upload frame; hiding cancels the loop and swaps
        // them back.
        if (isShow) {
            tv_audio_record.visibility = View.INVISIBLE
            fl_upload_audio.visibility = View.VISIBLE
            uploadAnim?.start()
        } else {
            uploadAnim?.cancel()
            tv_audio_record.visibility = View.VISIBLE
            fl_upload_audio.visibility = View.INVISIBLE
        }
    }

    private fun startOrStopRecordMusic(isStart: Boolean, listener: (() -> Unit)? = null) {
        // The start or stop chime resource is chosen from isStart; the optional listener goes to
        // both the end wrapper and the error wrapper.
        val rawId = if (isStart) R.raw.classes_start_record_audio else R.raw.classes_stop_record_audio
        exoLocalPlayer.play(
            rawId,
            PbAudioRecordLayoutRecordMusicEnd(listener),
            PbAudioRecordLayoutRecordMusicError(listener)
        )
    }

    internal fun onRecordBtnClick() {
        // Ignored while the page is paused.
        if (isOnPagePause) {
            return
        }
        // Debounce: clicks at 1000 ms and 1300 ms differ by 300 ms, which is under 400, so the
        // second click is dropped without updating the timestamp.
        if (System.currentTimeMillis() - lastRecordBtnClickTime < 400) {
            return
        }
        lastRecordBtnClickTime = System.currentTimeMillis()
        // A tap during recording stops it; otherwise a new recording begins.
        if (isRecordStart) {
            isRecordStart = false
            stopRecord()
        } else {
            // 停止别的地方的语音播放
            MusicPlayUtil.stopMusicPlayIfPlaying()
            // 停止自己播放的原音和自录音频
            tv_my_audio?.isSelected = false
            // Stops this view's player before recording begins.
            exoPlayer.stop()
            // Set before the request so that playAudio and onPageResume hold off auto-playback
            // while the dialog may be showing.
            isCheckPermission = true
            // Asks for storage read/write and microphone permissions with rationale and
            // settings-hint texts; on grant the start chime plays, followed by the post-grant
            // start action.
            PermissionUtil.checkGranted(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
                ),
                fragment,
                "晨光乐园想获取麦克风和存储权限，麦克风权限用于跟读录音，存储权限用于暂存录音文件。",
                "该功能需要存储读写权限和录音(麦克风)权限才能正常进行，请到设置界面打开相应权限。",
                grantCallback = {
                    startOrStopRecordMusic(true, PbAudioRecordLayoutStartRecordAfterGrant(this))
                },
                deniedCallback = {
                    isCheckPermission = false
                }
            )
        }
    }

    /**
     * When the countdown ends while still recording, it stops the recording as a manual stop
     * would, which caps the recording length.
     */
    private fun startCountDown() {
        circle_progress?.visibility = View.VISIBLE
        circle_progress?.startCountDown {
            if (isRecordStart) {
                isRecordStart = false
                circle_progress?.visibility = View.GONE
                stopRecord()
            }
        }

    }

    /**
     * Also called before playback and on pause, so a leftover countdown cannot fire stopRecord
     * later.
     */
    internal fun stopCountDown() {
        circle_progress?.stopCountDown()
        circle_progress?.visibility = View.GONE
    }

    private fun isStopRecordManual(): Boolean {
        return KeyValueUtil.getBoolean("PRE_STOP_AUTO_RECORD", false)
    }

}
