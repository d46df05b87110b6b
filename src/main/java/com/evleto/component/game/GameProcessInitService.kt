/*
 * Starts the game process ahead of use. startService drops repeat calls with a flag, waits one
 * second, starts this service if com.evleto.bobbyen:game is not running, then schedules a stop.
 * The service itself only logs its pid on creation and returns no binder.
 */
package com.evleto.component.game

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.ProcessUtils

class GameProcessInitService : Service() {

    override fun onCreate() {
        super.onCreate()
        BobbyLogUtils.d("游戏进程已预启动，当前进程id= ${Process.myPid()}")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {

        //是否正在启动中
        private var isServiceStarting = false

        /**
         * 启动game进程
         */
        fun startService(context: Context?) {
            // Calls that arrive while a start is pending are ignored. The flag is cleared when the
            // delayed task runs, before the start attempt.
            if (isServiceStarting) return
            isServiceStarting = true
            Handler(Looper.getMainLooper()).postDelayed({
                isServiceStarting = false
                startGameProcess(context)
                // The stop is scheduled even when the process was already running and no start was
                // made.
                stopService(context)
            }, 1000)
        }

        private fun startGameProcess(context: Context?) {
            context?.let {
                if (!ProcessUtils.getInstance().isProcessRunning("com.evleto.bobbyen:game")) {
                    try {
                        it.startService(Intent(it, GameProcessInitService::class.java))
                    } catch (e: Exception) {
                        BobbyLogUtils.e(e)
                    }
                }
            }
        }

        /**
         * 停止预启动，释放资源
         *
         */
        private fun stopService(context: Context?) {
            // The stop is posted on the main thread 8 × 1500 = 12000 ms later. A null context
            // skips it.
            context ?: return
            //延迟停止服务
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    context.stopService(Intent(context, GameProcessInitService::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 8 * 1500L)
        }
    }
}
