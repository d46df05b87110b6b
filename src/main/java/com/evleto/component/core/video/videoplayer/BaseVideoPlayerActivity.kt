/*
 * Base screen for video playback that wires a CustomVideoPlayer to a list of VideoInfo and routes
 * the player's events back into overridable hooks. Subclasses supply the layout and, in initView,
 * must call onInitPlayerList and then onItemSelect; only that second call builds the settings,
 * initialises the player and starts the selected video. Full-screen-only subclasses get
 * full-screen settings and switch at once. Otherwise the back key first leaves full screen before
 * closing. The player is released in onDestroy.
 */
package com.evleto.component.core.video.videoplayer

import android.content.res.Resources
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.evleto.component.core.extensions.fullScreen
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.video.VideoInfo
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer
import com.evleto.component.core.widget.RoundRectLayout
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.extensions.dp2px
import com.jeremyliao.liveeventbus.LiveEventBus
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseVideoPlayerActivity : BaseFragmentActivity() {
    /**
     * Index into mVideoInfoList that playVideo starts from; onItemSelect stores it even when no
     * player exists yet.
     */
    private var mSelectPos = 0
    private var mVideoInfoList: ArrayList<VideoInfo>? = null
    private var mLecastVideoInfoList: ArrayList<VideoInfo> = ArrayList()
    private var mContainer: ViewGroup? = null

    var mPlayer: CustomVideoPlayer? = null
    abstract fun getLayoutId(): Int
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        fullScreen(this)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        //对话框显示时暂停视频
        LiveEventBus.get<Boolean>("dialog_is_showing_process")
            .observe(this) { isShowing ->
                mPlayer?.pauseVideo()
            }
    }

    override fun isAdaptLandScape(): Boolean {
        return true
    }

    override fun screenAdapt(res: Resources) {
        // The cache key is computed once and reused on every later adaptation.
        if (adaptCacheKey == 0) {
            adaptCacheKey = AutoSizeCompat.getAutoConvertCacheKey(375f, false)
        }
        // Scales density so that the screen height equals 375 design units, then records the
        // resulting density in curDensity.
        AutoSizeCompat.autoConvertDensityBaseOnHeight(
            res,
            375f,
            adaptCacheKey,
        )
        curDensity = res.displayMetrics.density
    }

    override fun onDestroy() {
        // Release comes before super, and the field is cleared so later mPlayer?. calls do
        // nothing.
        mPlayer?.releaseVideo()
        mPlayer = null
        super.onDestroy()
    }

    /**
     * 切换到全屏播放
     */
    fun showFullScreen() {
        mPlayer?.showFullScreen()
    }

    /**
     * 切换完视频索引
     */
    open fun onNext(index: Int) {

    }

    /**
     * 存储当前记录
     */
    open fun onSaveCurrentRecord(index: Int) {

    }

    /**
     * 横竖屏通知
     */
    open fun onFullScreen(isFullScreen: Boolean) {
        // Only a RoundRectLayout container is changed: 0 corners in full screen, 8dp in half
        // screen.
        val view = mContainer as? RoundRectLayout
        view?.apply {
            if (isFullScreen) {
                setCornerRadius(0)
            } else {
                setCornerRadius(dp2px(8f))
            }
        }
    }

    /**
     * Gets the on/off state of the lower toolbar
     */
    open fun onBottomVisibleChange(isVisible: Boolean) {
    }

    fun onItemSelect(selectPos: Int) {
        mSelectPos = selectPos
        //播放器已初始化时才开始播放
        mPlayer?.apply {
            startToPlay()
        }
    }

    /**
     * 使用list<VideoInfo>作为数据进行初始化
     *
     * @param videoInfoList        视频列表
     * @param lecastVideoInfoList  投屏视频列表
     * @param player               播放器
     * @param container            播放器容器（横竖屏切换时调整圆角）
     */
    fun onInitPlayerList(
        videoInfoList: ArrayList<VideoInfo>,
        lecastVideoInfoList: ArrayList<VideoInfo>,
        player: CustomVideoPlayer,
        container: ViewGroup
    ) {
        mVideoInfoList = videoInfoList
        mLecastVideoInfoList = lecastVideoInfoList
        mPlayer = player
        mContainer = container
    }

    /**
     * 启动播放
     */
    private fun startToPlay() {
        // Density is adapted again before sizes are computed in dp2px.
        screenAdapt(resources)
        // With no list set, nothing is initialised or played; an empty list still goes through.
        mVideoInfoList?.let { videoList ->
            mPlayer?.onNextListener = {
                onNext(it)
            }
            mPlayer?.onOver80Callback = {
                onSaveCurrentRecord(it)
            }
            mPlayer?.bottomVisibleListener = {
                onBottomVisibleChange(it)
            }
            mPlayer?.onFullScreenListener = {
                onFullScreen(it)
            }
            val setting = if (isOnlySupportFullScreen()) {
                VideoSettings.getOnlySupportFullScreenSettings(
                    this,
                    videoList,
                    mLecastVideoInfoList
                )
            } else {
                // Half-screen settings use a 385dp by 200dp player size.
                VideoSettings.getDefaultSettings(
                    this, videoList, mLecastVideoInfoList,
                    dp2px(385f),
                    dp2px(200f)
                )
            }
            setting.container = mContainer
            if (isOnlySupportFullScreen()) {
                mPlayer?.initPlayer(
                    setting
                )
                // Full screen is entered only after initPlayer has applied the settings.
                mPlayer?.showFullScreen()
            } else {
                mPlayer?.initPlayer(setting)
            }
            // Plays from the stored index, then notifies onStartPlay.
            mPlayer?.playVideo(mSelectPos)
            onStartPlay()
        }
    }

    open fun onStartPlay() {

    }

    override fun onBackPressedSupport() {
        //部分视频不支持半屏幕，会默认退出当前页面
        if (mPlayer?.mVideoSettings != null
            && mPlayer?.mVideoSettings?.isSupportHalfScreen!!
        ) {
            if (mPlayer?.isFullScreen()!!) {
                mPlayer?.showHalfScreen()
                return
            }
        }
        super.onBackPressedSupport()
    }

    abstract fun isOnlySupportFullScreen(): Boolean

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The default handling runs first, then every result is also passed to WXUtils.
        WXUtils.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }
}
