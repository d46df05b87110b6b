package com.evleto.business.classes.widget.song

import com.evleto.business.classes.R
import com.evleto.business.classes.data.bean.Video
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.radio.RadioVideoView

internal class SongVideoLayoutCastVideo(
    private val videoCover: String?,
    private val videoInfo: Video,
    private val layout: SongVideoLayout,
    private val fragment: AppMVVMFragment
) : () -> Unit {

    override fun invoke() {
        val info = VideoInfo("", videoCover ?: "", videoInfo.url)
        val list = arrayListOf(info)

        val video = layout.findViewById<RadioVideoView>(R.id.video_player)
        layout.lecast(video, list, fragment)
    }
}
