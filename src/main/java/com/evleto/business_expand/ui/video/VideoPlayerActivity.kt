/*
 * Plays a list of video slides, with a horizontal picker under the player, on top of
 * BaseVideoPlayerActivity. initView reads the launch bundle and hooks load-time metrics. It then
 * registers the view-model observers before asking for the list, so the response reaches them. The
 * list observer maps the slides to VideoInfo, hands them to the player and then picks a starting
 * slide, either from saved progress or from mSlideId. Picking a slide by tap, by progress or by
 * the base class moving on updates mCurrentSlide, which collect and share both act on, and saves
 * progress.
 */
package com.evleto.business_expand.ui.video

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.evleto.business.expand.R
import com.evleto.component.core.base.bean.Detail
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.TimeoutHelper
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.BaseVideoPlayerActivity
import com.evleto.component.core.video.videoplayer.VideoAllCallBackAdapter
import com.evleto.component.core.video.videoplayer.VideoSharePopup
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer
import com.evleto.component.core.widget.RoundRectLayout
import com.evleto.component.core.widget.toast.showToast
import java.util.concurrent.atomic.AtomicBoolean

class VideoPlayerActivity : BaseVideoPlayerActivity() {

    private val mViewModel by viewModels<VideoViewModel>()
    private var mResourceId: Int = 0                  // 需要显示的视频资料id
    private var mSlideId: Int = 0                     // 需要显示的视频切片id
    private var mCurrentSlide: Detail? = null                 // 当前选中的播放切片
    private var mCurrentPos: Int = 0                          // 当前选中的播放切片位置
    private lateinit var mListAdapter: VideoPlayerListAdapter
    /**
     * Set by collect before the request goes out, so that the collect-result observer knows
     * whether a result belongs to an add or a delete.
     */
    private var mIsToCollect = false
    /**
     * Passed to the list adapter in initRv and refilled by the list observer; its positions line
     * up with the VideoInfo list built from it for the player.
     */
    private val mSlideList = mutableListOf<Detail>()
    private var mBannerSlideId: String = "" // 上个页面的id，在告诉服务器
    private var mType = ""                  // 类型 ，告诉服务器
    private var isParentCourse = false      // 父课程
    private var mFrom = ""                  // 从哪个页面进来的，从不同的页面进来需要不同的接口
    private var sharePopup: VideoSharePopup? = null
    /**
     * Becomes true the first time the player reports full screen, and nothing here sets it back,
     * so the timer callback skips showFullScreen after that.
     */
    private val isShowingFullScreen = AtomicBoolean(false)
    /**
     * Stamped when preparing starts, so onPrepared can report the time from the request to the
     * first frame.
     */
    private var lastVideoLoadTime: Long = 0

    override fun getLayoutId(): Int = R.layout.expand_activity_player

    override fun initView() {
        intent.getBundleExtra("bundle_name")?.apply {
            // Ids arrive as strings and are parsed with toInt; a missing key falls back to the
            // string "0".
            mResourceId = getString("resource_id", "0")?.toInt() ?: 0 // 需要显示的视频资料id
            mBannerSlideId = getString("banner_slide_id", "") ?: ""   // banner的视频切片id
            mSlideId = getString("slide_id", "0")?.toInt() ?: 0       // 视频切片id
            mType = getString("resource_type", "") ?: ""              // 类型
            mFrom = getString("video_resource_from_extra", "") ?: ""  // 从哪个页面进来的
            isParentCourse = getBoolean("video_resource_is_parent_course")  // 是否为父课程
        }

        val videoPlayer = findViewById<CustomVideoPlayer?>(R.id.video_player)
        videoPlayer?.setVideoAllCallBack(object : VideoAllCallBackAdapter(){
            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                lastVideoLoadTime = System.currentTimeMillis() // 视频开始加载
            }

            override fun onPrepared(url: String?, vararg objects: Any?) {
                // 视频开始播放
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_success_count")
                val hashMap = HashMap<String, String>()
                // For example, a start stamped at 1000 ms and onPrepared at 1800 ms report "800".
                hashMap["expandVideoLoadTime"] = (System.currentTimeMillis() - lastVideoLoadTime).toString()
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_time", hashMap)
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                SensorsEventUtil.onPageView("app_monitor_resources_video_load_fail_count")
            }
        })

        initViewModel()
        initRv()
        getSlideList()
        initEvent()
    }

    private fun initViewModel() {
        mViewModel.mVideoList.observe(this) {
            // A null or empty result returns early and leaves the previous list and selection as
            // they were.
            if (it.isNullOrEmpty()) return@observe
            mSlideList.clear()
            mSlideList.addAll(it)

            val videoBeans = getVideoBeans(mSlideList)

            val videoPlayer = findViewById<CustomVideoPlayer>(R.id.video_player)
            val videoContainer = findViewById<RoundRectLayout>(R.id.video_contaner)
            onInitPlayerList(videoBeans, videoBeans, videoPlayer, videoContainer)

            // Only lists opened from resource_list ask for saved progress, and the progress
            // observer then picks the slide; every other source selects mSlideId directly.
            if (mSlideList.size > 0 && mFrom == "resource_list") {
                getPlayProgress()
            } else {
                // 选择当前播放
                selectCurrentSlide(mSlideId)
            }
        }

        // 收藏结果
        mViewModel.mCollectResult.observe(this) {
            // The result is read against mIsToCollect. A success flips isCollected on the current
            // slide and refreshes the button, while a failure only shows a toast and leaves the
            // state unchanged.
            if (it) {
                if (mIsToCollect) {
                    showToast("收藏成功", true)
                    mCurrentSlide?.isCollected = true
                    updateUiBySlide()
                } else {
                    showToast("取消收藏", true)
                    mCurrentSlide?.isCollected = false
                    updateUiBySlide()
                }
            } else {
                if (mIsToCollect) showToast("收藏失败", true)
                else showToast("取消收藏", true)
            }
        }

        // 获取用户进度
        mViewModel.mProgressBean.observe(this) {
            // A null progress or a slideId of 0 means there is no saved position, so the first
            // slide plays if the list has any.
            if (it == null || it.slideId == 0) {
                // 选择第一项记录
                if (mSlideList.size > 0) {
                    onSelect(0, mSlideList[0])
                    // 选择当前列表
                    findViewById<RecyclerView>(R.id.rv_expand_video_list).smoothScrollToPosition(0)
                }
            } else {
                // 选择当前播放
                var slideId = it.slideId
                selectCurrentSlide(slideId)
            }

        }
    }

    /**
     * 选择当前播放
     */
    private fun selectCurrentSlide(slideId: Int?) {
        // A slide id that is not found comes back as 0, so the first slide is played.
        var selectIndex = getIndexFromSlideList(slideId)
        // 预防点播问题
        if (selectIndex < 0 || selectIndex > mSlideList.size - 1) {
            selectIndex = 0
        }
        onSelect(selectIndex, mSlideList[selectIndex])
        // 选择当前列表
        findViewById<RecyclerView>(R.id.rv_expand_video_list).smoothScrollToPosition(selectIndex)
    }

    private fun getIndexFromSlideList(slideId: Int?): Int {
        // The index is raised before the comparison, so index - 1 is the position. For ids [5, 8,
        // 9] and slideId 8, index is 2 at the match and 1 is returned.
        var index = 0
        for (it in mSlideList) {
            index++
            if (slideId != null && it.id == slideId) {
                return index - 1
            }
        }
        return 0
    }

    private fun initEvent() {
        // 收藏
        findViewById<ImageView>(R.id.iv_expand_video_collection).setOnClickListener {
            collect()
        }
        // 分享
        findViewById<ImageView>(R.id.iv_expand_video_share).setOnClickListener {
            showSharePop()
        }
        // 返回
        findViewById<ImageView>(R.id.iv_expand_video_back).setOnClickListener {
            onBackPressedSupport()
        }
    }

    private fun initRv() {
        // A tap selects the row and plays it; a null bean stops after the highlight.
        mListAdapter = VideoPlayerListAdapter(mSlideList).apply {
            setOnSelectListener { _, bean, pos ->
                mListAdapter.setSelectPos(pos)
                onSelect(pos, bean ?: return@setOnSelectListener)
            }
        }
        findViewById<RecyclerView>(R.id.rv_expand_video_list).layoutManager =
            CenterLayoutManager(this , LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_expand_video_list).adapter = mListAdapter
        findViewById<RecyclerView>(R.id.rv_expand_video_list).addItemDecoration(
            VideoDividerDecoration(34, this)
        )
    }

    /**
     * This is the common path for taps and progress. It moves the highlight, sets mCurrentSlide
     * and mCurrentPos, refreshes the title and collect button, saves progress, and asks the base
     * class to play the position.
     */
    private fun onSelect(pos: Int, bean: Detail) {
        // 选择播放
        mListAdapter.setSelectPos(pos)
        // 切换到资源切片播放
        if (mFrom == "collection_list") {
            // Collected slides can come from different resources, so the resource id used for
            // progress and collecting follows the chosen slide.
            mResourceId = bean.resourceId
        }

        mCurrentSlide = bean
        mCurrentPos = pos

        // 更新UI
        updateUiBySlide()

        // 保存播放进度
        savePlayProgress(bean.id)

        // 播放
        onItemSelect(pos)
    }

    /**
     * 获取列表数据
     */
    private fun getSlideList() {
        // The source page decides the request. resource_list and course_detail load one resource's
        // slides, collection_list loads the user's collection for mType, and any other value sends
        // no request, so the list stays empty.
        if (mFrom == "resource_list" || mFrom == "course_detail") {
            if (judgeResourceIdValid()) {
                val bannerSlideId = mBannerSlideId
                mViewModel.slideList(mResourceId, bannerSlideId)
            }
        }
        else if (mFrom == "collection_list") {  // from collect
            mViewModel.getCollectionList(mType)
        }
    }

    /***** 每次切换UI更新 ****/
    private fun updateUiBySlide() {
        // Called after every selection and after a collect result; with no slide chosen yet it
        // does nothing.
        if (mCurrentSlide == null) return
        // 更新标题
        findViewById<TextView>(R.id.tv_expand_play_title).text = mCurrentSlide?.name
        // 更新收藏按钮状态
        findViewById<ImageView>(R.id.iv_expand_video_collection).isSelected = mCurrentSlide?.isCollected ?: false

    }

    /**
     * 收藏 ：操作当前选择 MSelfPos
     */
    private fun collect() {
        mCurrentSlide?.let {
            if (!judgeResourceIdValid()) return
            // The current state picks the action: a collected slide sends "DELETE" and a slide
            // that is not collected sends "ADD".
            val handler = if (it.isCollected) {
                mIsToCollect = false
                "DELETE"
            } else {
                mIsToCollect = true
                "ADD"
            }
            mViewModel.collect(mResourceId, it.id, handler, mType)
        }
    }

    /**
     * 获取当前进度
     */
    private fun getPlayProgress() {
        if (judgeResourceIdValid()) {
            mViewModel.getCurrentProgress(mType, mResourceId)
        }
    }

    /**
     * 保存当前进度
     */
    private fun savePlayProgress(slideId: Int) {
        // 播放量
        if (judgeResourceIdValid()) {
            mViewModel.saveCurrentProgress(mType, mResourceId, slideId)
            // 播放量更新
            ApiManager.getInstance().viewCount(slideId)
        }
    }

    /**
     * 分享
     */
    private fun showSharePop() {
        // Any earlier popup is dismissed and dropped first, so only one share popup exists at a
        // time.
        sharePopup?.dismiss()
        sharePopup = null

        if (mCurrentSlide == null) return
        mCurrentSlide?.apply {
            // The first argument is chosen by isParentCourse; the snapshot falls back to an empty
            // string when it is missing.
            sharePopup = VideoSharePopup(
                if (isParentCourse) 3 else 1,
                this@VideoPlayerActivity,
                name, id.toString(), data.videoSnapshot ?: ""
            )
            // Dismissing the popup resumes playback and hides the navigation bar again; showing it
            // pauses playback, and onResume checks isShowing so it does not restart the video
            // behind the popup.
            sharePopup?.setOnDismissListener {
                mPlayer?.resumeVideo()
                hideNavBar()
            }
            sharePopup?.setOnShowListener {
                mPlayer?.pauseVideo()
            }
            sharePopup?.show()
        } ?: return
    }
    /**
     * 隐藏导航栏
     */
    private fun hideNavBar() {
        window?.let {
            BarUtils.setNavBarVisibility(it, false)
        }
    }

    /**
     * Maps each slide to one VideoInfo in the same order, so list positions and player positions
     * match; a missing video or subtitle leaves its url null.
     */
    private fun getVideoBeans(detailList: MutableList<Detail>): ArrayList<VideoInfo> {
        val infoList = ArrayList<VideoInfo>()
        detailList.forEach {
            val videoInfo = VideoInfo()
            videoInfo.title = it.name
            videoInfo.url = it.data.video?.url
            videoInfo.srtUrl = it.data.SRT?.url
            videoInfo.coverUrl = it.data.videoSnapshot ?: ""
            infoList.add(videoInfo)
        }

        return infoList
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending auto-full-screen callback so it cannot fire after the activity is gone.
        cancelTimer()
        mTimeoutHelper = null
    }

    /**
     * 判断服务器返回的id是否有效
     */
    private fun judgeResourceIdValid(): Boolean {
        return true
    }

    /****************************实现父类方法。=================================*/

    // 播放下一集
    override fun onNext(pos: Int, ) {
        // Called by the base class when it moves to another slide. It updates the highlight, the
        // current slide, the progress and the scroll position, but does not call onItemSelect
        // itself.
        mListAdapter.setSelectPos(pos)
        mCurrentSlide = mSlideList[pos]
        mCurrentPos = pos
        updateUiBySlide()
        savePlayProgress(mCurrentSlide?.id ?: 0)

        // 选择当前列表
        findViewById<RecyclerView>(R.id.rv_expand_video_list).smoothScrollToPosition(pos)
    }

    /**
     * 保存播放位置回调
     */
    override fun onSaveCurrentRecord(index: Int) {
        if (judgeResourceIdValid()) {
            // Sends the current slide's id, or 0 when no slide is selected.
            mViewModel.saveCurrentRecord(mType, mResourceId, mCurrentSlide?.id ?: 0)
        }
    }

    /**
     * 可以开始播放
     */
    override fun onStartPlay() {
        // Each start of playback tries to arm the auto-full-screen timer; startTimer ignores every
        // call after the first.
        startTimer()
    }

    /****************************
     * 实现自动切换全屏。
     *****************************/
    private fun startTimer() {
        // The helper is stopped but never cleared before onDestroy, so the timer is armed at most
        // once per activity and auto full screen happens at most once.
        if (mTimeoutHelper != null) return
        mTimeoutHelper = TimeoutHelper()
        // Fires 5000 ms after the first playback start and switches to full screen only if the
        // user has not already done so.
        mTimeoutHelper?.start(5000) {
            // 播放5秒后，自动进入全屏
            if (!isShowingFullScreen.get()) showFullScreen()
            cancelTimer()
        }
    }

    private fun cancelTimer() {
        mTimeoutHelper?.stop()
    }

    var mTimeoutHelper: TimeoutHelper? = null

    /**
     * 全屏显示
     * @param isFullScreen
     */
    override fun onFullScreen(isFullScreen: Boolean) {
        super.onFullScreen(isFullScreen)
        if (isFullScreen)  {
            // Entering full screen, by hand or by the timer, also cancels the pending timer;
            // leaving full screen changes nothing here.
            isShowingFullScreen.compareAndSet(false,true)
            cancelTimer()
        }
    }

    /**
     * Playback restarts on return unless the share popup is still showing; its dismiss listener
     * resumes playback in that case.
     */
    override fun onResume() {
        super.onResume()
        // 分享shi不可见，恢复播放
        if (sharePopup?.isShowing != true) mPlayer?.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        // Playback is paused whenever the activity leaves the foreground, and onResume decides
        // whether it restarts.
        mPlayer?.pauseVideo()
    }

    /**
     * Lets the player show inline above the slide list instead of only in full screen.
     */
    override fun isOnlySupportFullScreen(): Boolean = false

}
