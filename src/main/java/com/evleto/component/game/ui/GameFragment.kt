/*
 * Runs a game page: the view model checks the game version and reports a URL, which is then loaded
 * into a web view placed under a loading overlay with exit controls and a confirm-exit dialog.
 * Arguments read in initParam pick the course, class and theme; the theme decides which exit
 * button and version label show and, with the course id, feeds the lazily built view model.
 * loadData starts the check, and the observers from initViewObservable pass loading text,
 * progress, errors and the success URL to the loading view. Visibility, dialog and countdown
 * events pause and resume game audio, video and web view, and onDestroy releases the speech
 * engine, audio, web view and video.
 */
package com.evleto.component.game.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.evleto.component.core.base.AppMVVMFragment
import com.evleto.component.core.base.limit.UseTimeUtil
import com.evleto.component.core.singsound.SingSoundHelper
import com.evleto.component.core.utils.DensityUtils
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.video.videoplayer.ui.CustomVideoPlayer
import com.evleto.component.game.GameJsApi
import com.evleto.component.game.R
import com.evleto.component.game.utils.GameAudioManager
import com.evleto.component.game.viewmodel.GameViewModel
import com.evleto.component.game.viewmodel.GameViewModelFactory
import com.evleto.component.game.widget.GameLoadingView
import com.evleto.component.game.widget.GameWebConsoleView
import com.evleto.component.game.widget.GameWebView
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.runOnUiDelay
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.DeviceUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import me.jessyan.autosize.internal.CancelAdapt

/**
 * 游戏页面
 */
class GameFragment : AppMVVMFragment(), CancelAdapt {

    /**
     * THEME_NORMAL and THEME_BOBBY are the values compared against gameType; the BUNDLE_ keys name
     * the arguments read in initParam.
     */
    companion object {
        const val THEME_NORMAL = "NORMAL"
        const val THEME_BOBBY = "BOBBY"
        const val BUNDLE_GAME_CLASS_ID = "BUNDLE_GAME_CLASS_ID"
        const val BUNDLE_GAME_COURSE_ID = "BUNDLE_GAME_COURSE_ID"
        const val BUNDLE_GAME_TYPE = "BUNDLE_GAME_TYPE"
    }

    var classId: String? = null
    var courseId: String? = null
    /**
     * Stays null until initParam runs, then falls back to THEME_NORMAL when the argument is
     * absent.
     */
    var gameType: String? = null

    /**
     * Created at most once by initWebView and set back to null in onDestroy, so every other use
     * goes through safe calls.
     */
    var gameWebView: GameWebView? = null
    var webConsoleView: GameWebConsoleView? = null
    /**
     * Every use here is a safe call, so a null player simply means there is no video to pause,
     * resume or release.
     */
    var gameVideoView: CustomVideoPlayer? = null
    /**
     * Fallback sizes for updateExitParams, used only when the root frame cannot be found.
     */
    private var screenHeight = 0
    private var screenWidth = 0

    private var gameJsApi: GameJsApi? = null
    /**
     * Set true in onDestroy; initWebView checks it before attaching a newly built web view.
     */
    private var isDestroy = false

    /**
     * The factory runs on first access, so courseId and gameType must already be read; a null
     * course id becomes an empty string and a null theme becomes THEME_NORMAL.
     */
    private val mViewModel: GameViewModel by viewModels { GameViewModelFactory(courseId.orEmpty(), gameType ?: THEME_NORMAL) }

    /**
     * Changes what getLayoutId returns; the default is game_fragment_main.
     */
    override fun setLayoutId(layoutId: Int) {
        this.layoutId = layoutId
    }

    /**
     * Returns null because the game view model is held separately in mViewModel.
     */
    override fun getViewModel(): BaseViewModel<*>? = null

    override fun useCustomLayout(): Boolean = true

    private var layoutId = R.layout.game_fragment_main

    override fun getLayoutId(): Int = layoutId

    override fun getTitle(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on each creation so a previous destroy flag cannot block web view setup.
        isDestroy = false
        // 引擎语音的初始化
        context?.apply { SingSoundHelper.getInstance().initEngine(this) }
        screenWidth = DensityUtils.getDeviceWidth(activity)
        screenHeight = DensityUtils.getDeviceHeight(activity)
    }

    override fun initParam() {
        super.initParam()
        classId = arguments?.getString(BUNDLE_GAME_CLASS_ID)
        courseId = arguments?.getString(BUNDLE_GAME_COURSE_ID)
        gameType = arguments?.getString(BUNDLE_GAME_TYPE, THEME_NORMAL)
    }

    override fun loadData() {
        // 提前显示版本号
        requireView().findViewById<TextView>(R.id.tv_app_version_name)?.text = "App v${DeviceUtils.getAppVersionName()}"
        // The version label is filled before the check so it shows while the game loads.
        checkUpdate()
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        // Resets the loading view for the current theme; this also runs on every retry click.
        requireView().findViewById<GameLoadingView>(R.id.game_loading_view)?.initProgress(gameType)
        mViewModel.checkGameVersion()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The BOBBY theme shows only the house-exit button, which exits without confirmation, and
        // hides the standard exit button and version label; any other theme shows the reverse.
        if (gameType == THEME_BOBBY) {
            requireView().findViewById<ImageView>(R.id.btn_bobby_house_exit)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btn_game_exit)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_app_version_name)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.btn_bobby_house_exit)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btn_game_exit)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_app_version_name)?.visibility = View.VISIBLE
        }
        requireView().findViewById<GameLoadingView>(R.id.game_loading_view)?.setLoadingBackground(gameType)
    }

    override fun initViewObservable() {
        // Each observer is tied to this fragment's lifecycle and looks the loading view up again
        // on every update.
        mViewModel.loadingTextData.observe(this) { text ->
            requireView().findViewById<GameLoadingView>(R.id.game_loading_view)?.showHint(text)
        }
        mViewModel.progressData.observe(this) { progress ->
            requireView().findViewById<GameLoadingView>(R.id.game_loading_view)?.setProgress(progress)
        }
        // On success the exit button is repositioned from the root size, the timeout progress
        // starts with the BOBBY flag, and then the web view is built or reused to load the URL.
        mViewModel.successData.observe(this) { url ->
            SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment success data $url")
            updateExitParams(true)
            requireView().findViewById<GameLoadingView>(R.id.game_loading_view)
                ?.startTimeOutProgress(gameType == THEME_BOBBY)
            initWebView(url)
        }
        // On error the exit button is repositioned the same way and the error hint is shown; the
        // retry listener set in initView runs checkUpdate again.
        mViewModel.errorData.observe(this) { error ->
            SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment errorData $error")
            updateExitParams(true)
            requireView().findViewById<GameLoadingView>(R.id.game_loading_view)
                ?.showErrorHint(error)
        }
    }

    override fun onDestroy() {
        // 释放引擎
        SingSoundHelper.getInstance().releaseEngine()
        // Set before teardown so a web view still being set up returns instead of attaching
        // itself.
        isDestroy = true
        super.onDestroy()
        // The view may already be gone here, so the overlay is hidden through a safe call.
        view?.findViewById<GameLoadingView>(R.id.game_loading_view)?.hide(true)

        // 声音的销毁
        GameAudioManager.getInstance().release()

        // webview的清除
        gameWebView?.apply {
            clearHistory()
            clearCache(true)
            // A blank page is loaded before removal and destroy; loadUrl2 reports that same blank
            // load to the analytics tracker.
            loadUrl("about:blank")
            SensorsDataAutoTrackHelper.loadUrl2(this, "about:blank")
            this@GameFragment.view?.findViewById<FrameLayout>(R.id.game_root_view)?.removeView(this)
            removeAllViews()
            destroy()
            gameWebView = null
        }
        gameVideoView?.apply {
            release()
            // The player's parent container, not the player, is removed from the root frame, and
            // only when that parent is a View.
            if (parent is View) { // 判断是不是view
                this@GameFragment.view?.findViewById<FrameLayout>(R.id.game_root_view)?.removeView(parent as View)
            }
            gameVideoView = null
        }
    }

    /**
     * The web view is built only on the first success; later calls reuse it and just schedule
     * another load of the given URL.
     */
    private fun initWebView(url: String) {
        SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment initWebView start")
        if (gameWebView == null) {
            try {
                // The JS bridge receives this fragment and the BOBBY flag and is registered
                // without a namespace.
                gameJsApi = GameJsApi(this, gameType == THEME_BOBBY)
                gameWebView = GameWebView(context)
                gameWebView?.addJavascriptObject(gameJsApi, null)
                SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment gameWebView create success ")

                // Settings have their own try so a failure here is logged and creation still
                // continues.
                try {
                    gameWebView?.settings?.allowFileAccess = true
                    gameWebView?.settings?.mediaPlaybackRequiresUserGesture = false
                    gameWebView?.settings?.setAllowFileAccessFromFileURLs(true)
                    gameWebView?.settings?.setAllowUniversalAccessFromFileURLs(false)
                } catch (e: Throwable) {
                    SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment setting error ${e.message} ${e.localizedMessage}")
                }

                gameWebView?.webViewClient = WebLogClient()
                // If the fragment was destroyed during setup, this returns before requireView is
                // touched, leaving the web view unattached and no load scheduled.
                if (isDestroy) {
                    SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment initWebView isDestroy return")
                    return
                }
                // Index 0 puts the web view first in the root frame, so the loading view and exit
                // buttons stay drawn above it.
                requireView().findViewById<FrameLayout>(R.id.game_root_view)
                    ?.addView(gameWebView, 0)
                SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment gameWebView add success ")
                webConsoleView = GameWebConsoleView.createConsole(gameWebView)
                // When the web view exposes an X5 extension, the version label gains a trailing
                // ".x".
                if (gameWebView?.x5WebViewExtension != null) {
                    requireView().findViewById<TextView>(R.id.tv_app_version_name)
                        ?.text = "App v${DeviceUtils.getAppVersionName()}.x"
                }
            } catch (e: Throwable) {
                SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment init webview error ${e.message} ${e.localizedMessage}")
            }
        }
        SensorsEventUtil.onClickEvent("app_bobby_common_log", "GameFragment initWebView over")
        // 布局完成后加载游戏地址
        gameWebView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so each call loads the URL once, after the web
            // view has been laid out; requestLayout below forces that pass. If creation failed,
            // gameWebView is null and nothing loads.
            override fun onGlobalLayout() {
                gameWebView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                gameWebView?.loadUrl(url)
            }
        })
        gameWebView?.requestLayout()
    }

    override fun initView() {
        // Pauses video, the web view and both audio groups whenever the dialog event fires.
        LiveEventBus.get<Any>("dialog_is_showing_process")
            .observe(this@GameFragment) {
                gameVideoView?.pauseVideo()
                gameWebView?.onPause()
                GameAudioManager.getInstance().pauseAudios(true)
                GameAudioManager.getInstance().pauseAudios(false)
            }
        LiveEventBus.get<Any>("start_count_down_process")
            .observe(this@GameFragment) {
                // Resumes nothing while UseTimeUtil.isPageShow() is true; the video resumes only
                // if it is currently shown.
                if (UseTimeUtil.isPageShow()) return@observe
                gameWebView?.onResume()
                GameAudioManager.getInstance().resumeAudios(true)
                GameAudioManager.getInstance().resumeAudios(false)
                if (gameVideoView?.isShown == true) {
                    gameVideoView?.resumeVideo()
                }
            }

        // 点击重试重新检查更新
        requireView().findViewById<GameLoadingView>(R.id.game_loading_view)
            ?.onClickRetryListener = View.OnClickListener { checkUpdate(); SensorsDataAutoTrackHelper.trackViewOnClick(it) }
        // The standard exit asks for confirmation, while the house-exit button below exits at
        // once.
        requireView().findViewById<ImageView>(R.id.btn_game_exit)?.setOnClickListener {
            showExitDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<ImageView>(R.id.btn_bobby_house_exit)?.setOnClickListener {
            exitGame()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        //初始化游戏的距离
        requireView().findViewById<FrameLayout>(R.id.game_root_view)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // On the first layout of the root frame the button gets its size with a fixed 16dp
                // top margin; the listener then removes itself so this runs once.
                updateExitParams(false)
                requireView().findViewById<FrameLayout>(R.id.game_root_view)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

    }

    /**
     * Back is always consumed and only opens the exit dialog.
     */
    override fun onBackPressedSupport(): Boolean {
        showExitDialog()
        return true
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Same guard as the countdown event: no audio or video resumes while isPageShow() is true.
        if (UseTimeUtil.isPageShow()) return
        GameAudioManager.getInstance().resumeAudios(true)
        GameAudioManager.getInstance().resumeAudios(false)
        if (gameVideoView?.isShown == true) {
            gameVideoView?.resumeVideo()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        GameAudioManager.getInstance().pauseAudios(true)
        GameAudioManager.getInstance().pauseAudios(false)
        gameVideoView?.pauseVideo()
    }

    /**
     * Video is paused and released before the view goes away; onDestroy later releases the player
     * again and detaches its parent.
     */
    override fun onDestroyView() {
        GameAudioManager.getInstance().pauseAudios(true)
        GameAudioManager.getInstance().pauseAudios(false)
        gameVideoView?.pauseVideo()
        gameVideoView?.releaseVideo()
        super.onDestroyView()
    }

    /**
     * Shows and resumes, or hides and pauses, the video player; nothing happens without a player.
     */
    fun setVideoVisibility(isVisible: Boolean) {
        if (isVisible) {
            gameVideoView?.visibility = View.VISIBLE
            gameVideoView?.resumeVideo()
        } else {
            gameVideoView?.visibility = View.GONE
            gameVideoView?.pauseVideo()
        }
    }

    /**
     * Logs are flushed before the activity finishes; the optional block runs 400 ms later on the
     * calling thread's looper, and never runs if that thread has no looper.
     */
    fun exitGame(block: (() -> Unit)? = null) {
        XLogUtils.flush()
        activity?.finish()
        Looper.myLooper()?.let {
            Handler(it).postDelayed({ block?.invoke() }, 400)
        }
    }

    /**
     * 展示退出弹窗
     */
    private fun showExitDialog() {
        // After the first inflate the stub is replaced, so later calls find no stub and simply
        // reattach listeners to the existing views; any exception is swallowed and the mask is
        // still shown below.
        try {
            requireView().findViewById<ViewStub>(R.id.layout_exit_dialog_stub)?.inflate()
            requireView().findViewById<RelativeLayout>(R.id.layout_exit_dialog)
                ?.setOnClickListener { SensorsDataAutoTrackHelper.trackViewOnClick(it); }
            requireView().findViewById<FrameLayout>(R.id.layout_exit_dialog_mask)
                ?.setOnClickListener {
                    requireView().findViewById<FrameLayout>(R.id.layout_exit_dialog_mask)?.visibility = View.GONE
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            requireView().findViewById<ImageView>(R.id.btn_cancel)
                ?.setOnClickListener {
                    requireView().findViewById<FrameLayout>(R.id.layout_exit_dialog_mask)?.visibility = View.GONE
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            requireView().findViewById<ImageView>(R.id.btn_confirm)
                ?.setOnClickListener {
                    requireView().findViewById<FrameLayout>(R.id.layout_exit_dialog_mask)?.visibility = View.GONE
                    // Hiding the mask first closes the dialog, and exitGame follows 300 ms later.
                    runOnUiDelay(300L) { exitGame() }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
        } catch (e: Exception) {
        }
        requireView().findViewById<FrameLayout>(R.id.layout_exit_dialog_mask)?.visibility = View.VISIBLE
    }

    /**
     * Sizes the standard exit button from the root frame's aspect ratio. For example, 2400x1080
     * (ratio 2.22, at least 1.77) gives a top margin of 27 and a button of about 126; 1280x800
     * (ratio 1.6) gives a 720-high area, a top margin of about 18 + 40 = 58 and a button of about
     * 84.
     */
    private fun updateExitParams(updateMargin: Boolean) {
        // Returns without changes when the standard exit button is not in the layout.
        val btnExit = requireView().findViewById<ImageView>(R.id.btn_game_exit) ?: return

        val rootWidth = requireView().findViewById<FrameLayout>(R.id.game_root_view)?.width ?: screenWidth
        val rootHeight = requireView().findViewById<FrameLayout>(R.id.game_root_view)?.height ?: screenHeight
        val isNewVersion = rootWidth * 1.0 / rootHeight >= 1.77
        val tmp: Float
        val topMargin: Float
        val imageHeight: Int
        if (isNewVersion) {
            tmp = rootHeight.toFloat()
            topMargin = tmp * 0.025f
            imageHeight = (tmp * 0.11666667f).toInt()
        } else {
            tmp = rootWidth.toFloat() / 1280 * 720
            topMargin = tmp * 0.025f + (rootHeight - tmp) / 2
            imageHeight = (rootWidth * 0.065625f).toInt()
        }
        // The button is square and end-aligned with a 26dp right margin; the computed top margin
        // is used only when updateMargin is true.
        btnExit.layoutParams = FrameLayout.LayoutParams(imageHeight, imageHeight).also {
            it.rightMargin = 26f.dp2px()
            it.gravity = Gravity.END
            it.topMargin = if (updateMargin) topMargin.toInt() else 16f.dp2px()
        }
    }

}
