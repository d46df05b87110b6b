/*
 * A song card whose control icon opens either a web song page or the native music player, and
 * which shows an animated icon while this course's music plays. setData stores the ids and a weak
 * fragment handle and resets the icon to paused. If the player is already playing and the helper's
 * current course id equals this courseId, it switches to the playing state and subscribes.
 * listenMusic subscribes once to a LiveEventBus channel bound to the fragment's lifecycle; empty
 * messages mean paused and any other text means playing. Clicks run navigateV1v20rV3 and then
 * record a SensorManager event.
 */
package com.evleto.business.classes.widget.detail

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.business.classes.R
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.bean.ClassSongInfo
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorManager
import com.evleto.component.core.utils.helper.CourseDetailHelper
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.imageloader.extensions.loadGifImage
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.classes_layout_detail_music.view.*
import java.lang.ref.WeakReference

class MusicView : ConstraintLayout {

    private var type: String? = null
    private var classId = 0
    private var slideId = 0
    private var courseId = 0
    private var mWeakFragment: WeakReference<AppMVVMFragment>? = null
    /**
     * The event bus channel key; the publishing side must post to this same key for the icon to
     * follow playback.
     */
    private var KEY_MUSIC_IS_PLAYING = "music_is_paying"

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.classes_layout_detail_music, this)
        iv_control_classes_detail_music.setNoFastClick {
            navigateV1v20rV3()

            // The tracking event fires after the navigation call, even when the fragment was gone
            // and nothing opened.
            SensorManager.courseDetailSong()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.classes_layout_detail_music, this)
        iv_control_classes_detail_music.setNoFastClick {
            navigateV1v20rV3()

            SensorManager.courseDetailSong()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.classes_layout_detail_music, this)
        iv_control_classes_detail_music.setNoFastClick {
            navigateV1v20rV3()

            SensorManager.courseDetailSong()
        }
    }

    fun setData(fragment: AppMVVMFragment, type: String?, classId: Int?, slideId: Int?, courseId: Int) {
        this.classId = classId ?: 0
        this.slideId = slideId ?: 0
        this.courseId = courseId
        mWeakFragment = WeakReference(fragment)
        this.type = type
        // The icon is reset first so a view given new data does not keep a playing icon left from
        // earlier data.
        pauseUi()
        if (MusicPlayerManager.getInstance().isPlaying && CourseDetailHelper.getCurrentCourseId() == courseId) {
            resumeUi()
            listenMusic()
        }
    }

    /**
     * Guards against adding a second observer on repeated setData calls or clicks; once set, it
     * stays true for the life of the view.
     */
    private var listening = false
    private fun listenMusic() {
        if (listening)
            return
        listening = true
        mWeakFragment?.get()?.let {
            // The fragment is the lifecycle owner, so delivery is tied to that fragment's
            // lifecycle.
            LiveEventBus.get(KEY_MUSIC_IS_PLAYING, String::class.java).observe(it) {
                // courseId is read when each event arrives, so a later setData with another id
                // changes which events are applied.
                if (CourseDetailHelper.getCurrentCourseId() == courseId) {
                    // TextUtils.isEmpty treats both null and "" as paused.
                    if (TextUtils.isEmpty(it)) {
                        pauseUi()
                    } else {
                        resumeUi()
                    }
                }
            }
        }
    }

    private fun navigateV1v20rV3() {
        mWeakFragment?.get()?.let {
            // These two types stop any playing music, open the H5 song page by slideId, and clear
            // the current course id. Other types open the native player and save courseId, which
            // is what setData and the listener compare against.
            if (type == "NEW_CHILDREN_SONG" || type == "SONG_V4") {
                MusicPlayUtil.stopMusicPlayIfPlaying()
                WebViewManager.startWebActivity(context, H5Constant.getBabySongDetail(slideId.toString()))
                CourseDetailHelper.destroyCourseId()
            } else {
                val info = ClassSongInfo(classId = classId, slideId = slideId, courseId = courseId)
                val bundle = Bundle().apply {
                    putParcelable("class_song_info", info)
                }
                ARouter.getInstance().build("/expand/MusicPlayerActivity").withBundle("bundle_name", bundle).withTransition(R.anim.push_enter, 0).navigation(it.activity)
                CourseDetailHelper.saveCurrentCourseId(courseId)
            }
            // The subscription happens on both branches, but only when the fragment is still
            // available.
            listenMusic()
        }
    }

    private fun resumeUi() {
        iv_control_classes_detail_music.loadGifImage(R.drawable.classes_detail_ic_audio_playing)
    }

    private fun pauseUi() {
        iv_control_classes_detail_music.setImageResource(R.drawable.classes_detail_ic_audio_pause_v3)
    }
}
