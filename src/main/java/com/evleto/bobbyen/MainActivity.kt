/*
 * Hosts the app's main screen. On creation it styles the system bars, clears the fragment back
 * stack and loads MainFragment as the root. It then wires login, the game process and event-bus
 * observers, and shows a privacy popup while the stored agreement flag is false. Event-bus
 * messages drive three things: a rotating floating music button attached to the window's content
 * view, music service binding, and a use-time countdown that also follows app foreground and
 * background changes. finish() sends the task to the background instead of closing while music
 * plays, and leaving from the root fragment takes two back presses within 2000 ms.
 */
package com.evleto.bobbyen

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.evleto.bobbyen.widget.PrivacyPolicyListener
import com.evleto.bobbyen.widget.PrivacyPolicyPopup
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.bean.BindServiceInfo
import com.evleto.component.core.base.limit.UseTimeUtil
import com.evleto.component.core.extensions.resize
import com.evleto.component.core.musicplayer.listener.BindServiceCallBack
import com.evleto.component.core.musicplayer.manager.MusicPlayerManager
import com.evleto.component.core.providers.IGameProvider
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.providers.IUserProvider
import com.evleto.component.core.sdk.umeng.LoginUtil
import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.utils.MusicPlayUtil
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.webview.Abi64WebViewUtil
import com.evleto.component.core.widget.SelectAgeDialog
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.BaseFragmentActivity
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.imageloader.extensions.loadCircleImage
import com.evleto.general.imageloader.extensions.loadGifImage
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup

class MainActivity : BaseFragmentActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always exceed the 2000 ms window.
     */
    private var mExitTime: Long = 0L

    /**
     * Receives this activity's lifecycle callbacks once added as an observer in onCreate. It is
     * also started and stopped by the event handlers and appListener below.
     */
    var useTimeUtil = UseTimeUtil()

    private var privacyPolicyPopup: PrivacyPolicyPopup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(useTimeUtil)
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.15f)
            .navigationBarDarkIcon(true)
            .navigationBarColorInt(Color.parseColor("#ffffff"))
            .init()
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so MainFragment
        // is loaded onto an empty stack.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        loadRootFragment(R.id.content, MainFragment())
        Abi64WebViewUtil.deleteWebViewDirectory()
        BobbyApplication.getInstance().lazyInitMain(application)

        initLiveEvent()
        initLogin()
        startGameProcess()
        // The flag defaults to false, so the privacy popup appears whenever no true value has been
        // stored.
        if (!KeyValueUtil.getBoolean("is_agree_policy_cyvonex", false)) {
            showPrivacyPopup()
        }

        SensorsEventUtil.onClickEvent("app_bobby_common_log", "MainActivity create")
    }

    private fun initLogin() {
        if (!AccountManager.getInstance().isLogin) {
            // accelerateLoginPage runs only when the user is logged out and checkAvailable reports
            // true.
            LoginUtil.getInstance().checkAvailable {
                if (it) {
                    LoginUtil.getInstance().accelerateLoginPage()
                }
            }
        }
        // Only a logged-in user whose age is not yet edited gets the dialog. It is queued under
        // the tag "SelectAge" and is only built when the queue calls onShow.
        if (AccountManager.getInstance().isLogin && !AccountManager.getInstance().isEditedAge) {
            // 玩家选择年龄
            DialogQueueManager.getInstance()
                .register(
                    "SelectAge",
                    1,
                    true,
                    object : DialogQueueManager.OnDialogShowListener {
                        override fun onShow(tag: String) {
                            // Auto-dismiss, back press and outside touch are all disabled, so
                            // SelectAgeDialog must close itself.
                            XPopup.Builder(this@MainActivity)
                                .autoDismiss(false)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(SelectAgeDialog(this@MainActivity))
                                .show()
                        }
                    }
                )
        }
    }

    /**
     * If navigation returns nothing usable, the as? cast yields null and initProcess is skipped.
     */
    private fun startGameProcess() {
        (ARouter.getInstance().build("/game/provider").navigation() as? IGameProvider)?.initProcess()
    }

    /**
     * Replaces the stored intent so later getIntent calls see this newest one rather than the
     * launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Reports the binding outcome as BindServiceInfo(true or false) on "bind_service_result", and
     * posts nothing on disconnect. The returned token is kept for unInitialize in onDestroy, and
     * each call overwrites it.
     */
    private fun bindService() {
        serviceToken = MusicPlayerManager.getInstance().initialize(this,
            object : BindServiceCallBack {
                override fun onBindFailed() {
                    LiveEventBus.get<BindServiceInfo>("bind_service_result")
                        .post(BindServiceInfo(false))
                }

                override fun onConnect() {
                    LiveEventBus.get<BindServiceInfo>("bind_service_result")
                        .post(BindServiceInfo(true))
                }

                override fun onDisconnect() {
                }

            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WXUtils.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * While music plays, moveTaskToBack(true) keeps the activity alive behind other apps. The
     * privacy popup's disagree path and back navigation therefore also only send the task back.
     */
    override fun finish() {
        if (MusicPlayerManager.getInstance().isPlaying) {
            moveTaskToBack(true)
        } else {
            super.finish()
        }
    }

    /**
     * Stays null until bindService runs, which lets onDestroy skip unInitialize.
     */
    private var serviceToken: MusicPlayerManager.Companion.ServiceToken? = null

    private fun initLiveEvent() {
        useTimeLimitEvent()
        // A non-null value is used as the cover image path for the floating button, and null hides
        // the button.
        LiveEventBus.get("music_is_paying", String::class.java).observe(this, Observer {
            if (it != null) {
                showFloatBtn(it)
            } else {
                hideFloatBtn()
            }
        })
        // The payload is ignored, so every post triggers another bindService.
        LiveEventBus.get<Any>("bind_service").observe(this, Observer {
            bindService()
        })
    }

    private fun useTimeLimitEvent() {
        // The countdown starts only if the main or game page is in the foreground.
        LiveEventBus.get<Any>("start_count_down_process").observe(this, Observer {
            if (useTimeUtil.isMainForeground() || useTimeUtil.isGameForeground()) {
                useTimeUtil.startCountDown(true)
            }
        })
        // true means the use-time dialog closed and stops the countdown, while false restarts it
        // with startCountDown(true).
        LiveEventBus.get("use_time_util_dialog_is_close", Boolean::class.java)
            .observe(this, Observer {
                if (it) {
                    useTimeUtil.stopCountDown()
                } else {
                    useTimeUtil.startCountDown(true)
                }
            })

        LiveEventBus.get<Any>("use_time_game_on_stop").observe(this, Observer {
            // The app is treated as backgrounded only when UseTimeUtil.isPageShow reports false.
            if (!UseTimeUtil.isPageShow()) {
                useTimeUtil.appInBackground()
            }
        })
        LiveEventBus.get<Any>("use_time_game_on_resume").observe(this, Observer {
            // Checking isCountDownNow first avoids starting a second countdown that is already
            // running.
            if (!useTimeUtil.isCountDownNow) {
                useTimeUtil.startCountDown()
            }
        })
        // This first access builds the lazy appListener. onDestroy unregisters the same instance.
        AppUtils.registerAppStatusChangedListener(appListener)
    }

    private var floatView: View? = null;
    private var ivMusic: ImageView? = null;
    private var ivMusicGif: ImageView? = null;
    private var coverAnim: ObjectAnimator? = null;
    private var rootView: FrameLayout? = null
    /**
     * Used so that removing the floating view runs as a later message rather than inside the
     * observer call.
     */
    private val mainHandler = Handler()
    private fun showFloatBtn(coverPath: String) {
        // The view, its image views and the animator are built once and reused. Later calls only
        // re-attach the view and reload the images.
        if (floatView == null) {
            floatView = LayoutInflater.from(this).inflate(R.layout.core_layout_music_play_float_btn, null)
            ivMusic = floatView?.findViewById<ImageView>(R.id.iv_music)
            ivMusicGif = floatView?.findViewById<ImageView>(R.id.iv_music_gif)
            ivMusic?.apply {
                // Rotating from 0 to 359 over 20000 ms, linearly, with infinite restarts gives
                // about one turn every 20 s without drawing 0 and 360 back to back.
                coverAnim = ObjectAnimator.ofFloat(this, "rotation",
                    0f, 359f).apply {
                    duration = 20000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            ivMusic?.setOnClickListener {
                startMusicPlayerActivity()
            }
        }
        if (rootView == null) {
            val decorView: View = window.decorView
            rootView = decorView.findViewById(android.R.id.content)
        }
        // Removing first prevents addView from throwing because the view already has a parent, and
        // it puts the button back on top.
        rootView?.removeView(floatView)
        rootView?.addView(floatView)
        // The cover path is resized to 46 by 46 before it is loaded as a circle image.
        ivMusic?.loadCircleImage(coverPath.resize(46, 46))
        ivMusicGif?.loadGifImage(R.drawable.core_ic_music_dance)
        // A started animator was paused by hideFloatBtn or onPause, so it resumes from its current
        // angle. Otherwise it starts at 0.
        if (coverAnim?.isStarted == true) {
            coverAnim?.resume()
        } else {
            coverAnim?.start()
        }

    }

    private fun hideFloatBtn() {
        // Pausing keeps the current angle, so a later showFloatBtn continues the rotation from
        // there.
        coverAnim?.pause()
        mainHandler.post {
            rootView?.removeView(floatView)
        }
    }

    private fun startMusicPlayerActivity() {
        // A tap opens the player with the push_enter animation only if MusicPlayUtil still reports
        // playback.
        if (MusicPlayUtil.isPlaying()) {
            ARouter.getInstance()
                .build("/expand/MusicPlayerActivity")
                .withTransition(R.anim.push_enter, 0)
                .navigation(this)

        }
    }

    override fun onPause() {
        super.onPause()
        // Posts true on "event_exchange_dialog_level" on every pause.
        LiveEventBus.get<Any>("event_exchange_dialog_level").post(true)
        coverAnim?.pause()

    }

    override fun onResume() {
        super.onResume()
        (ARouter.getInstance().build("/user/provider").navigation() as? IUserProvider)?.updateUmengAccount()
        // Before the first showFloatBtn, coverAnim is null, so this branch does nothing.
        if (MusicPlayerManager.getInstance().isPlaying) {
            if (coverAnim?.isStarted == true) {
                coverAnim?.resume()
            } else {
                coverAnim?.start()
            }
        }
        (ARouter.getInstance().build("/push/provider").navigation() as? IPushProvider)?.uploadDeviceToken()

    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.unregisterAppStatusChangedListener(appListener)
        DialogQueueManager.getInstance().reset()
        coverAnim?.cancel()
        // unInitialize runs only if bindService produced a token.
        if (serviceToken != null) {
            MusicPlayerManager.getInstance().unInitialize(serviceToken!!)
        }
        // Any exception from dismissing the popup during destruction is swallowed.
        try {
            privacyPolicyPopup?.dismiss()
        } catch (e: Exception) {
        }
    }

    private fun showPrivacyPopup() {
        // The popup is created once. It is shown only if it is not already on screen, and back
        // press or outside touch cannot close it.
        if (privacyPolicyPopup == null) {
            privacyPolicyPopup = PrivacyPolicyPopup(this, object : PrivacyPolicyListener {
                override fun agree() {
                }

                override fun disagree() {
                    finish()
                }
            })
        }
        if (privacyPolicyPopup != null && !privacyPolicyPopup!!.isShown) {
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(privacyPolicyPopup).show()
        }
    }

    private val appListener by lazy {
        // While the game is in the foreground both callbacks return early. Otherwise foreground
        // starts the countdown if it is idle, and background stops it if it is running.
        object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {
                if (useTimeUtil.isGameForeground()) {
                    return
                }
                if (!useTimeUtil.isCountDownNow) {
                    useTimeUtil.startCountDown()
                }
            }

            override fun onBackground(activity: Activity) {
                if (useTimeUtil.isGameForeground()) {
                    return
                }
                if (useTimeUtil.isCountDownNow) {
                    useTimeUtil.stopCountDown()
                }
            }
        }
    }

    override fun onBackPressedSupport() {
        // A count of 1 means only the root entry remains. Example: a press at 10000 ms with
        // mExitTime at 0 gives 10000 > 2000, so the toast shows and 10000 is stored. A press at
        // 11500 gives 1500, so logging closes and the activity exits.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                // The toast tells the user to press back once more to exit the app.
                showToast("再按一次退出应用")
                mExitTime = System.currentTimeMillis()
            } else {
                XLogUtils.close()
                super.onBackPressedSupport()
            }
        } else {
            super.onBackPressedSupport()
        }
    }

}
