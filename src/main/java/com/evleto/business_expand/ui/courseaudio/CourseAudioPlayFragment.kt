/*
 * Reuses the radio play screen for course audio. initParam reads a ClassCourseSongInfo from the
 * arguments. loadData requests that course's audio list through CourseAudioPlayViewModel unless
 * the player is already playing the same class (and slide, when one is given). When no course info
 * is given, or the player service is not alive, loading falls back to the radio screen's own
 * logic.
 */
package com.evleto.business_expand.ui.courseaudio

import androidx.fragment.app.createViewModelLazy
import com.evleto.business_expand.ui.radio.RadioPlayFragment
import com.evleto.business_expand.ui.viewmodel.CourseAudioPlayViewModel
import com.evleto.component.core.base.bean.ClassCourseSongInfo
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager

/**
 * 课程音频播放：电台播放页（RadioPlayFragment）的页面与控制，播放一节课的音频列表（CourseAudioPlayViewModel），
 * 或收藏的课程音频。
 */
class CourseAudioPlayFragment : RadioPlayFragment() {

    private var courseInfo: ClassCourseSongInfo? = null

    override val mViewModel: CourseAudioPlayViewModel by createViewModelLazy(
        CourseAudioPlayViewModel::class,
        CourseAudioPlayFragmentViewModelStoreProducer(CourseAudioPlayFragmentOwnerProducer(this))
    )

    /**
     * Overrides the base screen's type key with the course-audio value.
     */
    override val type = "COURSE_AUDIO"

    override fun initParam() {
        super.initParam()
        courseInfo = arguments?.getParcelable("class_course_song_info")
    }

    /**
     * 课程：未在播放这节课（或这一段）时加载课程音频列表；其余（收藏、正在播放）同电台
     */
    override fun loadData() {
        val info = courseInfo
        val manager = MusicPlayerManager.getInstance()
        val playing = manager.getNowPlayingMusic()
        // For example, with info.classId "A" and no slideId, a player already playing class A goes
        // to super.loadData and keeps its playback; a null slideId matches any slide. A paused
        // player or a different class triggers a new list request.
        if (info != null && manager.isServiceAlive() && !(manager.isPlaying() && playing != null &&
                    info.classId == playing.classForResourceCourseId && (info.slideId == null || info.slideId == playing.slideId))) {
            showDialog()
            // A missing courseId is sent as 0.
            mViewModel.getClassCourseList(info.classId, info.courseId ?: 0, info.slideId)
            return
        }
        super.loadData()
    }
}
