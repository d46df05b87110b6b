/*
 * Builds argument bundles and opens the video or music player activity from a fragment through
 * navigateActivity, passing each bundle under the key bundle_name.
 */
package com.evleto.business_expand.util

import android.os.Bundle
import com.evleto.business.expand.R
import com.evleto.business_expand.ui.MusicPlayerActivity
import com.evleto.business_expand.ui.video.VideoPlayerActivity
import com.evleto.component.core.base.bean.ResourceSongInfo
import com.evleto.component.core.router.navigateActivity
import com.evleto.general.core.base.BaseFragment

/**
 * 导航工具类
 */
class NavUtil {

    companion object {

        /**
         * 启动视频播放页
         *
         * isParentCourse : 区分：课程体系
         */
        fun startVideoActivity(fragment: BaseFragment, resourceId: String, type: String, isParentCourse: Boolean = false) {
            val param = Bundle()
            param.putString("resource_id", resourceId)
            param.putString("resource_type", type)
            // Every call tags its source as resource_list.
            param.putString("video_resource_from_extra", "resource_list")
            param.putBoolean("video_resource_is_parent_course", isParentCourse)
            fragment.navigateActivity(VideoPlayerActivity::class.java, true, param, "bundle_name")
        }

        fun startMusicActivity(fragment: BaseFragment, resourceId: String) {
            val param = Bundle()
            // Only the resource id is known here, so the second ResourceSongInfo field is null.
            val songInfo = ResourceSongInfo(resourceId, null)
            param.putParcelable("resource_song_info", songInfo)
            fragment.navigateActivity(MusicPlayerActivity::class.java, true, param, "bundle_name")
            // An exit animation of 0 gives the current screen no exit animation; this step is
            // skipped when the fragment has no activity.
            fragment.activity?.overridePendingTransition(R.anim.push_enter, 0)
        }

    }

}
