/*
 * Runs a usage time limit: a once-per-second RxJava countdown whose length comes from the use-time
 * config, and when it ends a full-screen limit page opens with a fixed wait. Start times, the
 * last-active time and the page-shown flag are kept in KeyValueUtil, so a count can resume after a
 * restart and can be read from the game process checked by isGameForeground. Lifecycle callbacks
 * drive it: onResume calls startCountDown, while onStop and onDestroy stamp the leave time and
 * stop the timer. startCountDown first checks whether a pending limit page should come back, then
 * decides whether to continue the old count or restart it.
 */
package com.evleto.component.core.base.limit

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.evleto.component.core.utils.helper.UseTimeConfigHelper
import com.evleto.general.core.utils.KeyValueUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class UseTimeUtil : LifecycleObserver {

    companion object {
        const val EVENT_TIME_DIALOG_IS_CLOSE = "use_time_util_dialog_is_close"
        const val EVENT_TIME_DIALOG_IS_SHOWING_PROCESS = "dialog_is_showing_process"
        const val EVENT_START_COUNT_DOWN_CROSS_PROCESS = "start_count_down_process"
        const val EVENT_GAME_ACTIVITY_ON_RESUME = "use_time_game_on_resume"
        const val EVENT_GAME_ACTIVITY_ON_STOP = "use_time_game_on_stop"
        const val EVENT_GAME_ACTIVITY_SHOW_PAGE = "use_time_game_show_page"
        const val KEY_COUNT_DOWN_TIME = "use_time_util_bundle_count_down_time"
        private const val IS_PAGE_SHOW = "use_time_util_is_show_fragment"
        private const val KEY_PAGE_START_TIME = "use_time_util_page_start"
        private const val KEY_BACKGROUND_TIME = "use_time_util_background_time"
        private const val KEY_COUNT_DOWN_START_TIME = "use_time_util_count_down_start"
        /**
         * Three minutes in milliseconds. It is both the absence after which a count restarts at
         * full length and the wait shown on the limit page.
         */
        const val RECOUNT_RANGE = 3 * 60 * 1000L

        fun setPageShow(isShow: Boolean) {
            KeyValueUtil.putBoolean(IS_PAGE_SHOW, isShow)
        }

        fun isPageShow(): Boolean {
            return KeyValueUtil.getBoolean(IS_PAGE_SHOW, false)
        }

        fun setPageStartTime() {
            KeyValueUtil.putLong(KEY_PAGE_START_TIME, System.currentTimeMillis())
        }

        fun getPageStartTime(): Long {
            // With no stored value, each of these getters returns a time just over RECOUNT_RANGE
            // ago. needReCountDown is then true, and the page wait works out to -500 ms, below the
            // 10 second minimum.
            return KeyValueUtil.getLong(KEY_PAGE_START_TIME, System.currentTimeMillis() - RECOUNT_RANGE - 500)
        }

        fun setBackgroundStartTime(reset: Boolean = false) {
            // Storing 0 when reset makes now minus this value larger than RECOUNT_RANGE, so the
            // next start uses the full count.
            KeyValueUtil.putLong(KEY_BACKGROUND_TIME, if (reset) 0L else System.currentTimeMillis())
        }

        fun getBackgroundStartTime(): Long {
            return KeyValueUtil.getLong(KEY_BACKGROUND_TIME, System.currentTimeMillis() - RECOUNT_RANGE - 500)
        }

        fun setStartCountDownTime() {
            KeyValueUtil.putLong(KEY_COUNT_DOWN_START_TIME, System.currentTimeMillis())
        }

        fun getStartCountDownTime(): Long {
            return KeyValueUtil.getLong(KEY_COUNT_DOWN_START_TIME, System.currentTimeMillis() - RECOUNT_RANGE - 500)
        }
    }

    /**
     * True while a subscription is ticking. onResume checks it so a second timer is not started.
     */
    var isCountDownNow = false

    private val gamePackageName = "com.evleto.bobbyen:game"
    private val mainPackageName = Utils.getApp().packageName

    private var mDisposable: Disposable? = null


    /**
     * Synchronized on this instance, so two callers cannot interleave disposing and replacing
     * mDisposable.
     */
    @Synchronized
    fun startCountDown(reStart: Boolean = false) {
        //当防沉迷配置为关闭时，则不启动计时器
        if (!isTimeLimitOpen()) {
            return
        }
        val countDownTimes = getCountDownTimes()
        if (countDownTimes == 0L) {
            //当单次计时为0时，不显示弹窗
            return
        }

        if (needShowPageAgain()) {
            // Remaining wait in ms. For example, if the page opened 60 s ago, 180000 - 60000 =
            // 120000, which is passed to the page as 120 seconds.
            val waitShowTime = RECOUNT_RANGE - (System.currentTimeMillis() - getPageStartTime())
            //还需要等待多久弹窗出现
            isCountDownNow = false
            //需要显示弹窗
            startTimeLimitFragment(waitShowTime / 1000)
            return
        }

        // Example with config "20" (1200 s): counting started 300 s ago and the app was away for
        // less than three minutes, so getContinueTime gives 900.
        val afterTimes = if (reStart || needReCountDown()) {
            //应重启,或者超过回溯范围时
            countDownTimes
        } else {
            //不需要重启,则获取之前保留的倒计时
            getContinueTime()
        }
        // getContinueTime goes negative once more than the full length has passed since the stored
        // start, and such a count starts over at full length.
        val countDown =
            if (afterTimes < 0) {
                countDownTimes
            } else {
                afterTimes
            }
        //没有重启前，先把旧的停止一下
        stopCountDown()
        isCountDownNow = true
        // Only a full-length count stamps a new start time. A continued count keeps the old stamp,
        // so getContinueTime keeps measuring from it.
        if (countDown == countDownTimes) {
            setStartCountDownTime()
        }
        // Emits countDown ticks one second apart, the first one at once, then completes. A count
        // of 0 completes straight away and goes directly to the page step.
        mDisposable = Observable.intervalRange(1, countDown, 0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                isCountDownNow = true
                // Each tick stamps the current time, so after the app leaves this holds roughly
                // the last active second, which needReCountDown compares with RECOUNT_RANGE.
                setBackgroundStartTime()
            }
            .doOnComplete {
                isCountDownNow = false
                // The page opens only when the main or game process is in the foreground.
                // Otherwise the count ends without a page.
                if (isMainForeground() || isGameForeground()) {
                    setPageStartTime()
                    // When the game process is in front, the 180 second wait is posted across
                    // processes on EVENT_GAME_ACTIVITY_SHOW_PAGE. Otherwise the page is opened
                    // from this process.
                    if (isGameForeground()) {
                        //是游戏处于前台,则调用
                        LiveEventBus.get<Long>(
                            EVENT_GAME_ACTIVITY_SHOW_PAGE
                        ).postAcrossProcess(RECOUNT_RANGE / 1000)
                    } else {
                        //是游戏不在前台,则调用
                        startTimeLimitFragment(RECOUNT_RANGE / 1000)
                    }
                }
            }
            .doOnError {
                isCountDownNow = false
                // A failed timer is restarted through startCountDown, which continues from the
                // stored start time unless the restart rules apply.
                startCountDown()
            }.subscribe()
    }

    /**
     * 获取配置，标识是否开启防沉迷
     */
    private fun isTimeLimitOpen(): Boolean {
        return UseTimeConfigHelper.getConfigUseTime() != "close"
    }

    /**
     * 获取单次时限时长
     */
    private fun getCountDownTimes(): Long {
        // Maps the config to seconds: "10" gives 600, "20" gives 1200 and "30" gives 1800. "close"
        // and any other value give 0, which startCountDown treats as no limit.
        return when (UseTimeConfigHelper.getConfigUseTime()) {
            "10" -> {
                60L * 10
            }
            "20" -> {
                60L * 20
            }
            "30" -> {
                60L * 30
            }
            else -> {
                0L
            }
        }
    }

    /**
     * 获取重新计时时，需要的时长
     */
    private fun getContinueTime(): Long {
        val fixTimes = getCountDownTimes()
        // Elapsed ms are cut to whole seconds before subtracting, e.g. 1200 - 305500/1000 = 1200 -
        // 305 = 895.
        return fixTimes - (System.currentTimeMillis() - getStartCountDownTime()) / 1000
    }

    /**
     * 是否需要重新计时,即切换后台前台的时效是否大于重计时时限时长
     */
    private fun needReCountDown(): Boolean {
        // True when the last tick or leave stamp is older than three minutes, or when it was reset
        // to 0.
        return System.currentTimeMillis() - getBackgroundStartTime() > RECOUNT_RANGE
    }

    /**
     * 是不是需要重新给弹窗的计时
     */
    private fun needShowPageAgain(): Boolean {
        // Acts only while the flag is set. The page comes back if at least 10 s of its wait remain
        // and the app was away no longer than that wait; for example, 120 s left and 40 s away
        // returns true. Otherwise the flag and the leave stamp are cleared, so the count restarts
        // at full length.
        if (isPageShow()) {
            //正处于弹窗中
            val waitShowTime = RECOUNT_RANGE - (System.currentTimeMillis() - getPageStartTime())
            //距离弹窗显示到点需要等待的时间
            val outsideTime = System.currentTimeMillis() - getBackgroundStartTime()
            //距离用户关闭页面回到前台的时间
            val worthBack = waitShowTime >= 10 * 1000 && outsideTime <= waitShowTime
            if (worthBack) {
                //需要重新显示弹窗
                return true
            } else {
                setBackgroundStartTime(true)
                setPageShow(false)
            }
        }

        return false
    }


    fun startTimeLimitFragment(times: Long) {
        val topActivity = ActivityUtils.getTopActivity()
        // Without a FragmentActivity on top, the timer is stopped and no page is launched.
        if (topActivity !is FragmentActivity) {
            stopCountDown()
            return
        }
        val intent: Intent
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request picks the landscape page. Sensor or
        // reverse landscape requests get the portrait page.
        if (topActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            intent = Intent(topActivity, UseTimeLandActivity::class.java)
            intent.putExtra(KEY_COUNT_DOWN_TIME, times)
        } else {
            intent = Intent(topActivity, UseTimePortraitActivity::class.java)
            intent.putExtra(KEY_COUNT_DOWN_TIME, times)
        }

        // The count stops after launching, because the remaining wait now travels to the page in
        // KEY_COUNT_DOWN_TIME.
        topActivity.startActivity(intent)
        stopCountDown()
    }


    /**
     * 停止计时器
     */
    fun stopCountDown() {
        isCountDownNow = false
        if (mDisposable != null && !mDisposable!!.isDisposed) {
            mDisposable?.dispose()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Skipped while a timer runs, so resuming another activity does not restart the count.
        if (!isCountDownNow) {
            startCountDown()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Moving between the main and game processes keeps the timer running. The leave time is
        // stamped and the timer stopped only when neither process is in the foreground.
        if (!isMainForeground() && !isGameForeground()) {
            appInBackground()
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        appInBackground()
    }


    /**
     * Stamps the leave time first, so needReCountDown and needShowPageAgain can measure how long
     * the app was away.
     */
    fun appInBackground() {
        setBackgroundStartTime()
        stopCountDown()
    }

    /**
     * 判断app游戏程序是否在前台
     */
    fun isGameForeground(): Boolean {
        return isAppForeground(gamePackageName)
    }

    fun isMainForeground(): Boolean {
        return isAppForeground(mainPackageName)
    }

    private fun isAppForeground(packageName: String): Boolean {
        val activityManager: ActivityManager = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        if (processes == null || processes.size == 0) return false
        for (info in processes) {
            // Matches by process name, so mainPackageName finds the default process named after
            // the package, and gamePackageName finds a separate process.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName == packageName) {
                return true
            }
        }
        return false
    }
}
