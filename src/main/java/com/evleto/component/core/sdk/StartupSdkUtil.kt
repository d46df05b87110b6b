/*
 * Runs app SDK setup in two stages on the android-startup StartupManager. start runs only the
 * environment and toast tasks and raises the isStarted flag. initSDKByAgreePrivacy first tells
 * LinkedME that privacy consent is given, then runs the remaining SDK tasks and blocks in await.
 * When every task has completed, a new thread hooks ActivityThread, posts true on
 * "EVENT_APP_SDK_INIT" and sets up push through the "/push/provider" route. listen uses that flag
 * and event to tell callers when setup is done, and the lazy entry points set up GeneralCoreUtils
 * and log the debug modes.
 */
package com.evleto.component.core.sdk

import android.app.Application
import android.util.Log
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.extensions.observeStickyOnce
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.sdk.crash.ActivityThreadHooker
import com.evleto.component.core.sdktasks.AutoSizeInitTask
import com.evleto.component.core.sdktasks.BuglyInitTask
import com.evleto.component.core.sdktasks.FeedbackTask
import com.evleto.component.core.sdktasks.LiveTask
import com.evleto.component.core.sdktasks.SobotTask
import com.evleto.component.core.sdktasks.UmengInitTask
import com.evleto.component.core.sdktasks.WebviewConfigInitTask
import com.evleto.component.core.sdktasks.X5InitTask
import com.evleto.component.core.sdktasks.mainthread.EnvironmentInitTask
import com.evleto.component.core.sdktasks.mainthread.SensorsAnalyticsTask
import com.evleto.component.core.sdktasks.mainthread.ToastInitTask
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.general.core.GeneralCoreUtils
import com.evleto.general.core.log.BobbyLogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.microquation.linkedme.android.LinkedME
import com.rousetime.android_startup.StartupListener
import com.rousetime.android_startup.StartupManager
import com.rousetime.android_startup.model.CostTimesModel
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig

class StartupSdkUtil {
    companion object {
        /**
         * Chooses how listen answers: while true it waits for the init event, and once false it
         * answers at once; start sets it and either listen callback clears it.
         */
        private var isStarted = false

        private fun isStart(): Boolean {
            return isStarted
        }

        private const val TAG = "StartupSdkUtil"

        /**
         * Call this before listen so that listen waits for the SDK event instead of reporting
         * completion straight away.
         */
        fun start(application: Application) {
            isStarted = true
            val startupConfig =
                StartupManager.Builder().addStartup(EnvironmentInitTask())
                    .addStartup(ToastInitTask()).build(application)
            startupConfig.start()
        }

        fun initSDKByAgreePrivacy(application: Application) {
            //初始化同意隐私政策接口
            LinkedME.getInstance()?.setPrivacyStatus(true);

            // DEBUG logging, a completion listener and a 12000 ms await timeout apply to every
            // task added below.
            val config = StartupConfig.Builder().setLoggerLevel(LoggerLevel.DEBUG)
                .setListener(object : StartupListener {
                    // Called once all tasks have finished; the follow-up work then runs on its own
                    // new thread rather than on the callback's thread.
                    override fun onCompleted(
                        totalMainThreadCostTime: Long,
                        costTimesModels: MutableList<CostTimesModel>
                    ) {
                        Thread {
                            ActivityThreadHooker.hook(null)
                            // Posted after the hook has run, so any observer that reacts to it
                            // sees a hooked ActivityThread.
                            LiveEventBus.get<Boolean>("EVENT_APP_SDK_INIT").post(true)
                            (ARouter.getInstance().build("/push/provider")
                                .navigation() as IPushProvider).initPush(
                                BobbyApplication.getInstance() as Application
                            )
                        }.start()

                    }
                }).setAwaitTimeout(12000).build()

            val startupConfig =
                StartupManager.Builder()
                    .setConfig(config)
                    .addStartup(SensorsAnalyticsTask())
                    .addStartup(UmengInitTask())
                    .addStartup(AutoSizeInitTask())
                    .addStartup(WebviewConfigInitTask())
                    .addStartup(X5InitTask())
                    .addStartup(SobotTask())
                    .addStartup(LiveTask())
                    .addStartup(FeedbackTask())
                    .addStartup(BuglyInitTask())
                    .build(application)
            // Blocks the calling thread until the tasks that must be awaited finish or 12000 ms
            // pass.
            startupConfig.start().await()
        }

        /**
         * Calls observer with true exactly once, either at once or when the SDK init event
         * arrives.
         */
        fun listen(observer: Observer<Any>) {
            if (isStart()) {
                LiveEventBus
                    .get<Any>("EVENT_APP_SDK_INIT").observeStickyOnce {
                        Log.e(TAG, "初始化已完成")
                        observer.onChanged(true)
                        // Clearing the flag makes every later listen call take the immediate
                        // branch.
                        isStarted = false
                    }
            } else {
                // Reached when start was never called or an earlier listen already cleared the
                // flag.
                Log.e(TAG, "已经初始化好")
                observer.onChanged(true)
                isStarted = false
            }
        }

        private fun lazyInitApplication(application: Application) {
            //初始化一些工具类
            GeneralCoreUtils.instance.initLazy(application)
            //获取当前的模式
            getMode()
        }

        /**
         * Only logs the debug mode, game debug mode and game project URL, joined into one message
         * by trimIndent.
         */
        private fun getMode() {
            BobbyLogUtils.e(
                "BobbyApplication", """
     AppDebugManager.getDebugMode()===========${AppDebugManager.getInstance().getDebugMode()}======
     AppDebugManager.getGameDebugMode()===========${AppDebugManager.getInstance()
                    .getGameDebugMode()}======
     AppDebugManager.getGameDebugProjectUrl()===========${AppDebugManager.getInstance()
                    .getGameDebugProjectUrl()}
     """.trimIndent()
            )
        }

        /**
         * Same work as lazyInitGame; both delegate to lazyInitApplication.
         */
        fun lazyInMain(application: Application) {
            lazyInitApplication(application)
        }

        fun lazyInitGame(application: Application) {
            //初始化一些工具类
            lazyInitApplication(application)
        }
    }
}
