/*
 * Shows one page of a paged song lesson and picks that page's layout from its position and the
 * total page count. initParam copies the fragment arguments into fields, and initView relies on
 * those fields. initView adds exactly one layout into fl_container: the first page at position 0,
 * a finish page at the last position, and a recording page otherwise. The finish button posts a
 * "finish_study" event, and the player is taken from PlayerManager's shared instance.
 */
package com.evleto.business.classes.ui.song.v1

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Sentence
import com.evleto.business.classes.util.PlayerManager
import com.evleto.business.classes.widget.song.SongAudioRecordLayout
import com.evleto.business.classes.widget.song.SongSingFirstPageLayout
import com.evleto.business.classes.widget.song.SongSingLastPageLayout
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.musicplayer.player.SongCoursePlayer
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClassAudioRecordFragment : AppMVVMFragment() {

    /**
     * Zero-based page index: 0 selects the first page, and totalSize - 1 selects the finish page.
     */
    private var position: Int = 0
    private var sentence: Sentence? = null
    private var startTime: Long = 0
    private var totalSize: Int = 0
    private var layoutId = R.layout.classes_fragment_audio_record

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    override fun initViewObservable() {

    }

    override fun useCustomLayout(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return null
    }

    override fun getViewModel(): BaseViewModel<*>? {
        return null
    }

    override fun initParam() {
        sentence = arguments?.getParcelable("sentence")
        position = arguments?.getInt("position", 0) ?: 0
        totalSize = arguments?.getInt("total_size", 0) ?: 0
        startTime = arguments?.getLong("start_time", 0) ?: 0
    }

    override fun initView() {
        activity?.let {
            // This check runs before the last-page check, so with totalSize 1 and position 0 the
            // first page is shown, not the finish page.
            if (position == 0) {
                sentence?.let { sentence ->
                    val firstPage = SongSingFirstPageLayout(it)
                    val fl_container = view!!.findViewById<QMUIFrameLayout>(R.id.fl_container)
                    fl_container?.addView(firstPage)
                    // A null keyName falls back to "singSome".
                    firstPage.initData(sentence.keyName ?: "singSome", this)
                }
            } else if (position + 1 == totalSize) {
                // Last page: show the finish button instead of a recording page
                val lastPage = SongSingLastPageLayout(it)
                val fl_container = view!!.findViewById<QMUIFrameLayout>(R.id.fl_container)
                fl_container?.addView(lastPage)
                lastPage.getStudyFinishBtn()?.setOnClickListener { view ->
                    finishStudy()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            } else {
                val layout = SongAudioRecordLayout(it)
                view!!.findViewById<QMUIFrameLayout>(R.id.fl_container).addView(layout)
                // If sentence is null, the recording layout is still added but is never given any
                // data.
                sentence?.let { sentence ->
                    if (sentence.keyName == "singSome") {
                        sentence.audioRecordType = "SONG_SING"
                    } else {
                        sentence.audioRecordType = "SONG_READ"
                    }
                    layout.readSingSome(sentence, this, startTime)
                }
            }
        }
    }

    private fun finishStudy() {
        // The event carries a null payload, so listeners can rely only on the event key.
        LiveEventBus.get<Any>("finish_study").post(null)
    }

    override fun onSupportVisible() {

    }

    override fun onSupportInvisible() {

    }

    /**
     * Each read returns PlayerManager.mediaPlayer, so every page of this type uses that same
     * player.
     */
    override val player: SongCoursePlayer get() {
        return PlayerManager.mediaPlayer
    }
}
