/*
 * Full-screen player screen started with two parcelable VideoInfo lists, the play list and the
 * cast list. initView reads the lists back, attaches load-time and failure analytics to the
 * player, hands everything to the base class and starts index 0. Playback follows the activity
 * lifecycle: pause on onPause, resume on onResume unless UseTimeUtil.isPageShow() is true. The
 * back icon finishes the screen and is shown or hidden with the player's bottom bar.
 */
package com.evleto.component.core.video.videoplayer

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.evleto.component.core.R as CORE_R
import com.evleto.component.core.base.limit.UseTimeUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer
import com.evleto.component.core.widget.RoundRectLayout
import com.evleto.general.core.extensions.startActivity

class FullScreenActivity : BaseVideoPlayerActivity() {


    companion object {
        @JvmStatic
        fun startFullScreenActivity(
            context: Context,
            videoInfoList: ArrayList<VideoInfo>,
            lecastVideoListInfo: ArrayList<VideoInfo>
        ) {
            // These two keys must match the ones read in initView.
            val bundle = Bundle().also {
                it.putParcelableArrayList("VIDEO_INFO", videoInfoList)
                it.putParcelableArrayList("VIDEO_LIST_EXTRA", lecastVideoListInfo)
            }
            context.startActivity(FullScreenActivity::class.java, bundle)
        }
    }

    /**
     * Time when preparing began, in ms; for example, a start at 1000 and onPrepared at 3500 report
     * "2500".
     */
    private var lastVideoLoadTime:Long = 0
    override fun initView() {
        // Missing extras become empty lists, so the base class still runs initPlayer with no
        // videos.
        val videoInfoData = this.intent?.extras?.getParcelableArrayList<VideoInfo>("VIDEO_INFO") ?: ArrayList()
        val lecastVideoListInfo:ArrayList<VideoInfo> = this.intent?.extras?.getParcelableArrayList<VideoInfo>("VIDEO_LIST_EXTRA") ?: ArrayList()
        val player: CustomVideoPlayer? =
            findViewById<CustomVideoPlayer>(CORE_R.id.video_player)
        // The analytics callback is attached only if the player view exists in the layout.
        player?.setVideoAllCallBack(object : VideoAllCallBackAdapter(){
            override fun onStartPrepared(url: String?, vararg objs: Any?) {
                lastVideoLoadTime = System.currentTimeMillis()
            }

            override fun onPrepared(url: String?, vararg objs: Any?) {
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_success_count")
                val properties = HashMap<String,String>()
                properties["expandVideoLoadTime"] = (System.currentTimeMillis() - lastVideoLoadTime).toString()
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_time",properties)
            }

            override fun onPlayError(url: String?, vararg objs: Any?) {
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_fail_count")
            }
        })
        // Must come before onItemSelect, because onItemSelect only plays once the player has been
        // set.
        onInitPlayerList(
            videoInfoData,
            lecastVideoListInfo,
            findViewById<CustomVideoPlayer>(CORE_R.id.video_player),
            findViewById<RoundRectLayout>(CORE_R.id.video_contaner)
        )
        onItemSelect(
            0
        )
        findViewById<ImageView>(CORE_R.id.iv_back_full_screen).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return CORE_R.layout.core_layout_activity_fullscreen
    }

    override fun onResume() {
        super.onResume()
        // When isPageShow() is true, the video stays paused.
        if (UseTimeUtil.isPageShow()) {
            return
        }
        mPlayer?.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        mPlayer?.pauseVideo()
    }

    /**
     * 返回按钮跟随底部栏显示或隐藏
     */
    override fun onBottomVisibleChange(isVisible: Boolean) {
        // Keeps the back icon visible only while the bottom bar is shown.
        if (isVisible) {
            findViewById<ImageView>(CORE_R.id.iv_back_full_screen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(CORE_R.id.iv_back_full_screen).visibility = View.GONE
        }
    }

    /**
     * Selects the full-screen settings and the immediate showFullScreen in the base class.
     */
    override fun isOnlySupportFullScreen(): Boolean {
        return true
    }
}
