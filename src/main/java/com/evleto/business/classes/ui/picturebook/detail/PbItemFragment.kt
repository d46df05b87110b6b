/*
 * Shows one page of a picture book and picks its layout from pbParams.curPageType and the page's
 * position in the book. Each layout comes from a ViewStub that is inflated at most once; its flag
 * records that. Audio plays when the page resumes and when "event_pb_preview_play_audio" is
 * posted. Recording pages hand their work to PbAudioRecordLayout, and the fragment forwards resume
 * and pause to it. All pages share state through the PbStarUtil singleton: the first page stores
 * the cover, each resume sets the current position, and the last recording page reads the cover
 * and stars and uploads the record once.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.evleto.business.classes.R
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.business.classes.util.PbAudioUtil
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.utils.PadScreenAdaptUtil
import com.evleto.component.core.utils.PbStarUtil
import com.evleto.component.core.widget.CorePopDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.component.core.widget.transform.ScaleHeightTransform
import com.evleto.component.core.widget.transform.ScaleWidthTransform
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadGifImage
import com.evleto.general.imageloader.extensions.loadImage
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.StringObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.layout.QMUIConstraintLayout

import io.reactivex.disposables.Disposable

import java.io.File

/**
 * The arguments must carry a PbParams parcel under KEY_PARAMS, or onCreate throws when it reads
 * it.
 */
class PbItemFragment : Fragment() {

    companion object {
        const val KEY_PARAMS = "params"

        /**
         * Channel names for LiveEventBus. Of these, only EVENT_STOP_AUTO_NEXT_PAGE is posted here,
         * by playAudio before every playback.
         */
        const val EVENT_SHARE = "event_pb_share"
        const val EVENT_READ_AGAIN = "event_pb_read_again"
        const val EVENT_START_AUDIO_RECORD = "event_pb_start_audio_record"
        const val EVENT_RESTART_AUDIO_RECORD = "event_pb_restart_audio_record"
        const val EVENT_FINISH_PREVIEW = "event_finish_preview"
        const val EVENT_GO_PREVIEW = "event_pb_go_preview"
        const val EVENT_ON_PAGE_CLICK = "event_pb_on_page_click"
        const val EVENT_GO_NEXT_PAGE = "event_pb_go_next_page"
        const val EVENT_STOP_AUTO_NEXT_PAGE = "event_pb_stop_auto_next"
    }

    /**
     * The screen size is read once, when the fragment instance is created, and stays fixed for its
     * lifetime.
     */
    private val screenWith = ScreenUtils.getScreenWidth()
    private val screenHeight = ScreenUtils.getScreenHeight()
    /**
     * Width divided by height. A 1080x1920 screen gives 0.5625, below limit, so
     * getScaleTransformer picks ScaleWidthTransform(1080). A 2400x1080 screen gives about 2.22, at
     * or above 1.77, so it picks ScaleHeightTransform(1080).
     */
    private val whRate: Float = screenWith.toFloat() / screenHeight
    private var limit: Float = 1.77f

    /**
     * Each flag is set by its stub's inflate listener. After inflation the stub leaves the
     * hierarchy and findViewById returns null, so both checks keep a stub from inflating twice.
     */
    private var isNormalInflate = false
    private var isNormalEndInflate = false
    private var isRecordingInflate = false
    private var isRecordingEndInflate = false

    private lateinit var pbParams: PbParams
    private val loadingDialog by lazy(PbItemFragmentLoadingDialogInitializer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` makes a missing or wrongly typed argument fail here, before any view code runs.
        pbParams = arguments?.getParcelable(KEY_PARAMS)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.classes_fragment_pb_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val flRoot: FrameLayout = requireView().findViewById(R.id.fl_root)
        flRoot.setNoFastClick(PbItemFragmentPageClick)

        // Page type 3 always uses the normal layout. Type 1 uses the end layout only on the last
        // page. Any other type inflates no stub, but the audio observer below is still registered.
        when (pbParams.curPageType) {
            3 -> {
                showNormal()
            }
            1 -> {
                if (isLastPage()) {
                    showNormalEnd()
                } else {
                    showNormal()
                }
            }
            // The last-page check runs before the first-page check, so a one-page book shows the
            // recording end page. For totalSize 5, position 0 is normal, 1 and 2 are recording, 3
            // is normal and 4 is the recording end page. For totalSize 2, position 0 counts as
            // both first and second-to-last and shows normal.
            2 -> {
                if (isLastPage()) {
                    showRecordingEnd()
                } else if (isFirstPage()) {
                    showNormal()

                    // The cover path is stored in the shared singleton so the last page can show
                    // it in dealWithRecord.
                    PbStarUtil.getInstance().setImageCover(pbParams.card.image?.localFilePath)
                } else {
                    if (isLastSecondPage()) {
                        showNormal()
                    } else {
                        showRecording()
                    }
                }
            }
        }

        // The observer is bound to the fragment's own lifecycle. It reacts when the posted
        // position matches this page or when this page is resumed. On type 2 pages, the first and
        // second-to-last pages play the card audio; middle pages let the recording layout play.
        // Type 1 pages ignore the event.
        LiveEventBus.get("event_pb_preview_play_audio", Int::class.java).observe(this@PbItemFragment) {
            if (pbParams.curPosition == it || isResumed) {
                if (pbParams.curPageType == 3) {
                    playAudio(true)
                }

                if (pbParams.curPageType == 2) {
                    if (isFirstPage() || isLastSecondPage()) {
                        playAudio(false)
                    } else {
                        val pbAudioRecordLayout = requireView().findViewById<PbAudioRecordLayout>(R.id.pb_record_layout)
                        pbAudioRecordLayout?.playAudio()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume updates the singleton's current position, so it tracks the page on screen.
        PbStarUtil.getInstance().setCurPosition(pbParams.curPosition)

        when (pbParams.curPageType) {
            3 -> {
                playAudio(true)
            }
            2 -> {
                // The nullable lookup matters because pb_record_layout exists only once the
                // recording stub has been inflated. On other pages it is null and the call is
                // skipped.
                val pbAudioRecordLayout = requireView().findViewById<PbAudioRecordLayout>(R.id.pb_record_layout)
                pbAudioRecordLayout?.onPageResume()
                if (isFirstPage() || isLastSecondPage()) {
                    playAudio(false)
                }
                // The end page rebuilds its summary on every resume. The upload inside runs again
                // only while PbStarUtil reports no successful upload.
                if (isLastPage()) {
                    dealWithRecord()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only type 2 pages can hold a recording layout, so only they forward the pause.
        if (pbParams.curPageType == 2) {
            val pbAudioRecordLayout = requireView().findViewById<PbAudioRecordLayout>(R.id.pb_record_layout)
            pbAudioRecordLayout?.onPagePause()
        }
    }

    private fun showNormal() {
        val stubNormal: ViewStub? = requireView().findViewById(R.id.stub_normal)
        if (stubNormal != null && !isNormalInflate) {
            stubNormal.setOnInflateListener { _, _ ->
                isNormalInflate = true
            }
            stubNormal.inflate()
        }

        val ivCoverNormal: ImageView? = requireView().findViewById(R.id.iv_cover_normal)
        ivCoverNormal?.let {
            // The full-screen cover is loaded from the local file path and scaled with the
            // screen-ratio choice in getScaleTransformer.
            Glide.with(this@PbItemFragment)
                .asBitmap()
                .load(File(pbParams.card.image?.localFilePath ?: ""))
                .transform(getScaleTransformer(isNormal = true))
                .into(it)
        }
    }

    private fun showNormalEnd() {
        val stubNormalEnd: ViewStub? = requireView().findViewById(R.id.stub_normal_end)
        if (stubNormalEnd != null && !isNormalEndInflate) {
            stubNormalEnd.setOnInflateListener { _, _ ->
                isNormalEndInflate = true
            }
            stubNormalEnd.inflate()
        }

        // The mascot image gets fixed dp sizes that depend on whether the device is a pad. This
        // runs on every call, even when the stub was already inflated.
        val isPad = PadScreenAdaptUtil.isPad()
        if (isPad) {
            requireView().findViewById<ImageView>(R.id.iv_bobby)?.layoutParams?.width = 350f.dp2px()
            requireView().findViewById<ImageView>(R.id.iv_bobby)?.layoutParams?.height = 300f.dp2px()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_bobby)?.layoutParams?.width = 292f.dp2px()
            requireView().findViewById<ImageView>(R.id.iv_bobby)?.layoutParams?.height = 250f.dp2px()
        }

        // The start-recording entry is shown only when showRecord is set, but its click listener
        // is attached either way.
        requireView().findViewById<LinearLayout>(R.id.ll_start_audio_record)?.visibility =
            if (pbParams.showRecord) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_read_again)?.setNoFastClick(PbItemFragmentReadAgainClick)
        requireView().findViewById<LinearLayout>(R.id.ll_start_audio_record)?.setNoFastClick(PbItemFragmentStartRecordClick)
    }

    private fun showRecording() {
        val stubRecording: ViewStub? = requireView().findViewById(R.id.stub_recording)
        if (stubRecording != null && !isRecordingInflate) {
            stubRecording.setOnInflateListener { _, _ ->
                isRecordingInflate = true
            }
            stubRecording.inflate()
        }

        val ivCover: ImageView? = requireView().findViewById(R.id.iv_pb_recording_cover)
        ivCover?.let {
            // post() waits until the view has been laid out, so height holds the measured value.
            // ScaleHeightTransform then fits the image to that height.
            it.post {
                val height = requireView().findViewById<ImageView>(R.id.iv_pb_recording_cover).height
                Glide.with(this@PbItemFragment)
                    .asBitmap()
                    .placeholder(R.drawable.general_image_placeholder_banner)
                    .load(pbParams.card.image?.localFilePath ?: "")
                    .transform(ScaleHeightTransform(height))
                    .into(requireView().findViewById<ImageView>(R.id.iv_pb_recording_cover))
            }
        }

        val pbAudioRecordLayout = requireView().findViewById<PbAudioRecordLayout>(R.id.pb_record_layout)
        // Hands the card, position, timing and ids to the recording layout, with this fragment
        // passed as the last argument.
        pbAudioRecordLayout?.setData(
            pbParams.card,
            pbParams.curPosition,
            pbParams.startTime,
            pbParams.slideId,
            pbParams.imageUrl,
            this@PbItemFragment
        )
    }

    private fun showRecordingEnd() {
        val stubRecordingEnd: ViewStub? = requireView().findViewById(R.id.stub_recording_end)
        if (stubRecordingEnd != null && !isRecordingEndInflate) {
            stubRecordingEnd.setOnInflateListener { _, _ ->
                isRecordingEndInflate = true
            }
            stubRecordingEnd.inflate()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_restart_record)?.setNoFastClick(PbItemFragmentRerecordClick)

        // Pad上不展示分享按钮，上传记录成功后启用
        requireView().findViewById<LinearLayout>(R.id.ll_pb_share_end)?.visibility =
            if (PadScreenAdaptUtil.isPad()) View.GONE else View.VISIBLE
        // Share and preview stay disabled here. Only onSuccess in uploadRecord enables them, and
        // onError disables them again.
        requireView().findViewById<LinearLayout>(R.id.ll_pb_share_end)?.isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.ll_pb_share_end)?.setNoFastClick(PbItemFragmentShareClick)

        requireView().findViewById<QMUIConstraintLayout>(R.id.fl_audio_record_preview)?.isEnabled = false
        requireView().findViewById<QMUIConstraintLayout>(R.id.fl_audio_record_preview)?.setNoFastClick(PbItemFragmentPreviewClick)
    }

    private fun playAudio(isPreview: Boolean) {
        // Auto paging is stopped before the URL is checked, so it is stopped even when playback is
        // then dropped for a missing URL.
        LiveEventBus.get<Boolean>(EVENT_STOP_AUTO_NEXT_PAGE).post(true)
        val audioUrl = getAudioUrl(isPreview)
        // A null URL shows a toast and returns without calling the player.
        audioUrl ?: kotlin.run {
            showToast("音频地址错误")
            return
        }

        // Both callbacks receive isPreview and this fragment, so they can act on this page.
        PbAudioUtil.getInstance()
            .play(audioUrl, PbItemFragmentAudioEnd(isPreview, this), PbItemFragmentAudioError(isPreview, this))
    }

    private fun getAudioUrl(isPreview: Boolean): String? {
        // A local file path is preferred. The remote url is used only when no local path exists.
        var audioUrl =
            if (pbParams.card.audio?.localFilePath != null) {
                pbParams.card.audio?.localFilePath
            } else {
                pbParams.card.audio?.url
            }

        // Preview playback on a middle page uses pbParams.voice instead, so a null voice leads to
        // the error toast. The first and last pages keep the card audio even in preview.
        if (isPreview && !isFirstPage() && !isLastPage()) {
            audioUrl = pbParams.voice?.url
        }

        return audioUrl
    }

    /**
     * Reads the stored auto-play setting; it is false when never set.
     */
    fun isAutoNext() = KeyValueUtil.getBoolean("pb_is_auto_play", false)

    private fun dealWithRecord() {
        PbStarUtil.getInstance().getImageCover()?.let {
            // 结束页以记录的第一页图片为封面
            requireView().findViewById<ImageView>(R.id.iv_pb_cover_end)?.loadImage(it)
        }
        // The first three star views are reset to the default image first. showAverageStart then
        // marks the first averageStar of them, so an average of 2 turns children 0 and 1 into the
        // selected gif and leaves child 2 at default.
        for (i in 0 until 3) {
            (requireView().findViewById<LinearLayout>(R.id.ll_pb_star_end)?.getChildAt(i) as? ImageView)?.loadImage(
                R.drawable.classes_ic_star_default
            )
        }

        val averageStar = PbStarUtil.getInstance().getAverageStar()
        showAverageStart(averageStar)

        if (!PbStarUtil.getInstance().getAlreadyUploadRecord()) {
            uploadRecord()
        }
    }

    /**
     * A starCount of zero or less draws nothing. An index beyond the child count gives null from
     * getChildAt, which the safe cast turns into a skipped call.
     */
    private fun showAverageStart(starCount: Int) {
        for (i in 0 until starCount) {
            (requireView().findViewById<LinearLayout>(R.id.ll_pb_star_end)?.getChildAt(i) as? ImageView)?.loadGifImage(
                R.drawable.classes_ic_star_select
            )
        }
    }

    fun isLastPage(): Boolean {
        // Positions start at 0, so with totalSize 10 the last page is 9 and the second-to-last is
        // 8.
        return pbParams.curPosition == (pbParams.totalSize - 1)
    }

    private fun isLastSecondPage(): Boolean {
        return pbParams.curPosition == (pbParams.totalSize - 2)
    }

    private fun isFirstPage(): Boolean {
        return pbParams.curPosition == 0
    }

    /**
     * With isNormal true the screen ratio chooses the transform. Otherwise the image is scaled to
     * width hw.
     */
    private fun getScaleTransformer(isNormal: Boolean, hw: Int = 0): BitmapTransformation {
        return if (isNormal) {
            if (whRate >= limit) ScaleHeightTransform(screenHeight) else ScaleWidthTransform(screenWith)
        } else {
            ScaleWidthTransform(hw)
        }
    }

    private fun uploadRecord() {
        // The loading dialog is shown only while the fragment has a context. dismiss is still
        // called unconditionally in both callbacks.
        context?.let {
            loadingDialog.show(it)
        }

        val starSum = PbStarUtil.getInstance().getStarSum()
        val averageCount = PbStarUtil.getInstance().getAverageStar()
        LogUtils.iTag(
            "UploadPbRecord",
            "starCount: $starSum,averageCount: $averageCount,totalSize: ${PbStarUtil.getInstance().getTotalRecordSize()}"
        )
        ClassesRepository.getInstance()
            .uploadPbRecord(
                pbParams.slideId.toIntOrNull() ?: 0,
                pbParams.startTime,
                PbStarUtil.getInstance().getTotalRecordSize(),
                starSum,
                averageCount,
                true,
                true
            )
            .compose(Transformer.switchSchedulers())
            .subscribe(object : StringObserver() {
                // The subscription is kept so onDestroyView can cancel a pending upload.
                override fun doOnSubscribe(d: Disposable) {
                    disposable = d
                }

                // On success the stars are redrawn. Setting the singleton flags stops later
                // resumes from uploading again and marks the list for refresh on return. The
                // end-page buttons are then selected and enabled.
                override fun onSuccess(data: String) {
                    loadingDialog.dismiss()
                    showAverageStart(averageCount)
                    PbStarUtil.getInstance().setAlreadyUploadRecord(true)
                    PbStarUtil.getInstance().setRefreshListWhenBackAfterUploadRecord(true)

                    requireView().findViewById<TextView>(R.id.tv_pb_start_btn)?.isSelected = true
                    requireView().findViewById<ImageView>(R.id.iv_pb_share_end)?.isSelected = true
                    requireView().findViewById<LinearLayout>(R.id.ll_pb_share_end)?.isEnabled = true
                    requireView().findViewById<QMUIConstraintLayout>(R.id.fl_audio_record_preview)?.isEnabled = true
                }

                // On failure the buttons go back to unselected and disabled, and a dialog offers a
                // retry. The retry calls uploadRecord again, which shows the loading dialog again
                // and replaces disposable with the new subscription.
                override fun onError(errorMsg: String) {
                    loadingDialog.dismiss()

                    requireView().findViewById<TextView>(R.id.tv_pb_start_btn)?.isSelected = false
                    requireView().findViewById<ImageView>(R.id.iv_pb_share_end)?.isSelected = false
                    requireView().findViewById<LinearLayout>(R.id.ll_pb_share_end)?.isEnabled = false
                    requireView().findViewById<QMUIConstraintLayout>(R.id.fl_audio_record_preview)?.isEnabled = false

                    val commonDialog = CorePopDialog.Builder(this@PbItemFragment.context!!)
                        .titleText("配音结果上传失败，请重试。")
                        .positiveText("重新上传")
                        .negativeText("取消")
                        .positiveListener { uploadRecord() }
                        .negativeListener(null)
                        .build()
                    XPopup.Builder(this@PbItemFragment.context)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(commonDialog)
                        .show()
                }
            })
    }

    /**
     * Holds only the latest upload subscription, because each retry overwrites it.
     */
    private var disposable: Disposable? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing the dialog and disposing the subscription keeps upload callbacks from
        // reaching the view after it is gone.
        loadingDialog.dismiss()
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
}
