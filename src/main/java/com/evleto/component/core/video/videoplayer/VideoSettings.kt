/*
 * Holds the settings and playlist state a video player reads when it starts: the video lists,
 * which screen modes and controls are offered, loop mode, half-screen size and caption options.
 * The caption mode is loaded from key-value storage when an instance is created, and it is written
 * back each time changeCaptionMode cycles it. current, next and getPrevious all share curIndex,
 * and next and getPrevious move it only when isLoop is false. The companion factories build preset
 * instances, and both of them turn isLoop off.
 */
package com.evleto.component.core.video.videoplayer

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.subtitle.entity.SubtitleLineInfo
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.utils.KeyValueUtil
import java.lang.ref.WeakReference

/**
 * 初始化时设置视频播放器相关数据
 */
class VideoSettings {
    /**
     * A weak reference does not keep the activity from being collected, so get() can return null
     * once the activity is gone.
     */
    var weakActivity: WeakReference<FragmentActivity>? = null

    /**
     * Index into mVideoInfoList. current resets it to 0 when it is out of range, and next and
     * getPrevious change it in place.
     */
    var curIndex = 0

    var container: ViewGroup? = null

    val mVideoInfoList = ArrayList<VideoInfo>()
    /**
     * Filled only through setLecastData; index navigation never reads this list.
     */
    val mLecastVideoInfoList = ArrayList<VideoInfo>()

    var isSupportHalfScreen = true
    var isSupportFullScreen = true

    // 是否单个循环播放
    var isLoop = true

    // 是否所有按钮都显示
    var isShowAllControl = true

    // 是否显示列表循环模式的按钮
    var isShowLoopMode = true

    var isShowTv = true

    var isShowFullScreen = true

    var isSeekBarDraggable = true

    //网页url字幕连接
    var captionUrl: String? = null

    /*********** 字幕相关设置 *************/
    //1:加载英语字幕  2:加载中文字幕  3:都加载  4:不加载字幕
    var captionMode = getCaptionMode()
    /**
     * Half-screen size, set by getDefaultSettings from its width and height arguments; other
     * instances keep 0.
     */
    var mHalfHeight = 0
    var mHalfWidth = 0
    var captionList: ArrayList<SubtitleLineInfo>? = arrayListOf<SubtitleLineInfo>()

    /**
     * With isLoop false this advances curIndex and wraps from the last index to 0, e.g. with 3
     * videos index 2 becomes 0; with isLoop true it returns the current entry unchanged. An empty
     * list makes the lookup throw.
     */
    val next: VideoInfo get() {
        var nextIndex = getNextIndex(mVideoInfoList.size)
        return mVideoInfoList[nextIndex]
    }

    /**
     * Steps back one but does not wrap: at index 0 it stays at 0, and with isLoop true it does not
     * move.
     */
    fun getPrevious(): VideoInfo {
        var nextIndex = getPreviousIndex(mVideoInfoList.size)
        return mVideoInfoList[nextIndex]
    }

    val current: VideoInfo get() {
        // An index that no longer fits, e.g. after setData replaced the list with a shorter one,
        // falls back to 0; an empty list still throws on the read.
        if (curIndex < 0 || curIndex > mVideoInfoList.size - 1) {
            curIndex = 0
        }
        return mVideoInfoList[curIndex]
    }

    /**
     * Cycles EN_AND_CN to EN to CN to NONE and back to EN_AND_CN, showing a toast and saving after
     * each step. A stored value outside 1 to 4 matches no branch and is left as it is.
     */
    fun changeCaptionMode() {
        if (captionMode == captionMode_EN_AND_CN) {
            captionMode = captionMode_EN
            showToast("已切换到英文字幕", true)
            saveCaptionMode(captionMode)
        } else if (captionMode == captionMode_EN) {
            captionMode = captionMode_CN
            showToast("已切换到中文字幕", true)
            saveCaptionMode(captionMode)
        } else if (captionMode == captionMode_CN) {
            captionMode = captionMode_NONE
            showToast("已关闭字幕", true)
            saveCaptionMode(captionMode)
        } else if (captionMode == captionMode_NONE) {
            captionMode = captionMode_EN_AND_CN
            showToast("已开启字幕", true)
            saveCaptionMode(captionMode)
        }
    }

    /**
     * Flips isLoop; the toast wording depends on list size, e.g. turning loop off with two videos
     * announces list loop.
     */
    fun changePlayMode() {
        isLoop = !isLoop
        if (isLoop) {
            if (mVideoInfoList.size > 1) {
                showToast("单个循环", true)
            } else {
                showToast("打开单个循环", true)
            }
        } else {
            if (mVideoInfoList.size > 1) {
                showToast("列表循环", true)
            } else {
                showToast("关闭单个循环", true)
            }
        }
    }

    fun setData(list: ArrayList<VideoInfo>) {
        // An empty list is ignored and the previous data stays; curIndex is not reset here.
        if (list.isEmpty()) return
        mVideoInfoList.clear()
        mVideoInfoList.addAll(list)
    }

    fun setLecastData(list: ArrayList<VideoInfo>) {
        if (list.isEmpty()) return
        mLecastVideoInfoList.clear()
        mLecastVideoInfoList.addAll(list)
    }

    private fun getNextIndex(total: Int): Int {
        if (!isLoop) {
            if (curIndex < total - 1) {
                curIndex += 1
            } else {
                curIndex = 0
            }
        }

        return curIndex
    }

    private fun getPreviousIndex(total: Int): Int {
        if (!isLoop) {
            if (curIndex > 0) {
                curIndex -= 1
            } else {
                curIndex = 0
            }
        }
        return curIndex
    }

    companion object {

        /**
         * Preset with both half and full screen, the given half-screen size and list navigation.
         */
        fun getDefaultSettings(
            activity: FragmentActivity,
            videoInfoList: ArrayList<VideoInfo>,
            lecastVideoInfoList: ArrayList<VideoInfo>,
            width: Int,
            height: Int
        ): VideoSettings {
            val settings = VideoSettings()
            settings.weakActivity = WeakReference(activity)
            settings.setData(videoInfoList)
            settings.setLecastData(lecastVideoInfoList)
            settings.isSupportFullScreen = true
            settings.isSupportHalfScreen = true
            settings.mHalfWidth = width
            settings.mHalfHeight = height
            settings.isLoop = false
            return settings
        }

        /**
         * Preset for full screen only, with the full-screen button hidden.
         */
        fun getOnlySupportFullScreenSettings(
            activity: FragmentActivity,
            videoInfoList: ArrayList<VideoInfo>,
            lecastVideoInfoList: ArrayList<VideoInfo>
        ): VideoSettings {
            val settings = VideoSettings()
            settings.weakActivity = WeakReference(activity)
            settings.setData(videoInfoList)
            settings.setLecastData(lecastVideoInfoList)
            settings.isShowFullScreen = false
            settings.isShowLoopMode = true
            settings.isSupportFullScreen = true
            settings.isSupportHalfScreen = false
            settings.isLoop = false
            return settings
        }

        /**
         * Values stored under KEY_VIDEO_CAPTION_MODE; changeCaptionMode steps through them in its
         * own order, not by number.
         */
        val captionMode_EN = 1
        val captionMode_CN = 2
        val captionMode_EN_AND_CN = 3
        val captionMode_NONE = 4

        fun saveCaptionMode(captionMode: Int) {
            KeyValueUtil.putInt("KEY_VIDEO_CAPTION_MODE", captionMode)
        }

        /**
         * Falls back to EN_AND_CN (3) when nothing has been saved yet.
         */
        fun getCaptionMode(): Int{
            return KeyValueUtil.getInt(
                "KEY_VIDEO_CAPTION_MODE",
                captionMode_EN_AND_CN
            )
        }

    }
}
