/*
 * Wraps the GSY standard player as a video view with its own portrait and landscape layouts, a
 * cast (TV) button, a back button and a lock toggle. init binds the custom views and click
 * handlers each time a layout is inflated. initVideoSettings must then be called once to choose
 * the playback kernel, set the tag and behaviour flags, and register the playback callbacks. play
 * sets the source and starts it, and both completion and errors are passed to the end listener.
 * When the fullscreen copy is built, cloneParams carries only some of this instance's settings
 * across.
 */
package com.evleto.component.core.video.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.evleto.component.core.R
import com.evleto.component.core.extensions.setNoFastClick
import com.evleto.component.core.video.VideoConfigHelper
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

open class RadioVideoView : StandardGSYVideoPlayer {


    /**
     * Portrait and landscape cast handlers are stored separately, and init picks which one a given
     * inflated layout uses.
     */
    private var onTVClickListener: (() -> Unit)? = null
    private var onLandTVClickListener: (() -> Unit)? = null

    /** 播放结束回调 */
    private var playEndListener: (() -> Unit)? = null

    private lateinit var flStart: FrameLayout
    private lateinit var ivTV: View
    private lateinit var ivBack: ImageView
    private lateinit var btnPlay: View


    constructor(context: Context) : super(context)
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The layout depends on mIfCurrentIsFullscreen, so a fullscreen instance inflates the
     * landscape layout and a normal one inflates the portrait layout.
     */
    override fun getLayoutId(): Int {
        return if (mIfCurrentIsFullscreen) R.layout.core_radio_video_view_land else R.layout.core_radio_video_view
    }


    override fun init(context: Context?) {
        super.init(context)
        flStart = findViewById(R.id.fl_start)
        ivTV = findViewById(R.id.iv_core_video_tv)
        ivBack = findViewById(R.id.iv_back)
        btnPlay = findViewById(R.id.btn_play)
        flStart.setNoFastClick {
            clickStartIcon()
        }
        // The class of the TV view decides the handler: a FrameLayout fires the landscape
        // listener, and any other view fires the portrait one. Both pause playback first.
        if (ivTV is FrameLayout) {
            ivTV.setNoFastClick {
                onVideoPause()
                onLandTVClickListener?.invoke()
            }
        } else {
            ivTV.setNoFastClick {
                onVideoPause()
                onTVClickListener?.invoke()
            }
        }

        // Fullscreen starts on whatever activity is on top, and the tap does nothing if there is
        // none. The two true arguments ask the library to hide the action bar and status bar.
        fullscreenButton.setNoFastClick {
            ActivityUtils.getTopActivity()?.let {
                startWindowFullscreen(it, true, true)
            }
        }

    }

    /**
     * Call this before play, so the kernel chosen in setMediaOption is already set when setUp
     * creates the player.
     */
    fun initVideoSettings(tag: String) {
        setMediaOption()
        this.setPlayTag(tag)

        setIsTouchWiget(false)
        //是否需要全屏锁定屏幕功能
        isNeedLockFull = true
        isThumbPlay = true
        setOnlyRotateLand(true)
        //暂停状态展示封面
        isShowPauseCover = true
        isLockLand = true
        setShowFullAnimation(
            false
        )
        isHideKey = true //全屏隐藏虚拟按键
        isFullHideActionBar = true
        isFullHideStatusBar = true
        this.setEnlargeImageRes(R.drawable.core_ic_video_scale_big)
        this.setShrinkImageRes(R.drawable.core_ic_video_scale_small)
        setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onClickResume(url: String?, vararg objects: Any?) {
                // Resuming while the screen is locked goes through lockTouchLogic, which unlocks
                // the screen and swaps the icon back.
                if (mLockCurScreen) {
                    lockTouchLogic()
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any) {
                playEndListener?.invoke()
            }

            // Errors reuse the end listener, so callers cannot tell a failed stream from one that
            // finished.
            override fun onPlayError(url: String?, vararg objects: Any?) {
                //播放错误
                playEndListener?.invoke()
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                // The parent callback runs first, and only then is the back arrow shown;
                // onQuitFullscreen hides it again with INVISIBLE, so the arrow still takes up its
                // space in the layout.
                super.onEnterFullscreen(url, *objects)
                //显示返回键
                ivBack.visibility = View.VISIBLE
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                //隐藏返回键
                ivBack.visibility = View.INVISIBLE
            }
        })

    }

    /**
     * Toggles the lock. Unlocking only swaps the icon, while locking also hides every control
     * widget.
     */
    override fun lockTouchLogic() {
        if (mLockCurScreen) {
            mLockScreen.setImageResource(R.drawable.core_ic_video_unlock)
            mLockCurScreen = false
        } else {
            mLockScreen.setImageResource(R.drawable.core_ic_video_lock)
            mLockCurScreen = true
            hideAllWidget()
        }
    }

    /**
     * setUp must come before startPlayLogic, which starts from the url just set; an empty title is
     * passed.
     */
    fun play(url: String, coverUrl: String? = "") {
        setUp(url, false, "")
        startPlayLogic()
    }

    override fun getBackButton(): ImageView {
        return ivBack
    }

    /**
     * 设置播放结束回调
     */
    fun setOnPlayEndListener(playEndListener: (() -> Unit)) {
        this.playEndListener = playEndListener
    }

    fun setOnTvClickListener(onTVClickListener: (() -> Unit)) {
        this.onTVClickListener = onTVClickListener
    }

    fun setOnLandTvClickListener(onLandTVClickListener: (() -> Unit)) {
        this.onLandTVClickListener = onLandTVClickListener
    }

    /**
     * 切换全屏时把参数复制到新的播放器
     */
    override fun cloneParams(from: GSYBaseVideoPlayer?, to: GSYBaseVideoPlayer?) {
        super.cloneParams(from, to)
        // Both casts assume each player involved is a RadioVideoView and throw ClassCastException
        // otherwise. Only the animation flag and the landscape cast handler are copied, so the end
        // listener and the portrait cast handler stay with the original view.
        val sf = from as RadioVideoView
        val st = to as RadioVideoView
        st.mShowFullAnimation = sf.mShowFullAnimation
        st.onLandTVClickListener = sf.onLandTVClickListener

    }

    /**
     * The icon depends only on the current state: playing shows core_ic_video_play and any other
     * state shows core_ic_video_pause. It is set as the image on an ImageView or as the background
     * on a TextView; any other view type is left unchanged.
     */
    override fun updateStartImage() {
        val startButton = getStartButton()
        if (startButton is ImageView) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setImageResource(R.drawable.core_ic_video_play)
            } else {
                startButton.setImageResource(R.drawable.core_ic_video_pause)
            }
        } else if (startButton is TextView) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setBackgroundResource(R.drawable.core_ic_video_play)
            } else {
                startButton.setBackgroundResource(R.drawable.core_ic_video_pause)
            }
        }
    }

    override fun getStartButton(): View {
        return btnPlay
    }

    /**
     * PlayerFactory and GSYVideoType are static, so this choice affects every player created
     * afterwards, not only this view. An unknown kernel name matches no branch and leaves the
     * previous manager in place. The hard-decode setting is read only for ijk.
     */
    private fun setMediaOption() {
        //打开日志
        Debuger.enable()
        //根据配置设置视频播放器
        when (VideoConfigHelper.getEnVideoPlayKernel()) {
            "exo" -> {
                PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
            }

            "ijk" -> {
                PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                if (VideoConfigHelper.isHardDecodeOpen()) {
                    //硬解码
                    GSYVideoType.enableMediaCodec()
                    GSYVideoType.enableMediaCodecTexture()
                } else {
                    GSYVideoType.disableMediaCodec()
                    GSYVideoType.disableMediaCodecTexture()
                }
            }

            "sys" -> {
                PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
            }
        }

    }

    /**
     * After the parent resets to the normal UI, the bottom control bar is forced visible.
     */
    override fun changeUiToNormal() {
        super.changeUiToNormal()
        setViewShowState(mBottomContainer, View.VISIBLE)
    }
}
