/*
 * Turns headset and media-key broadcasts into named commands sent to MusicPlayerService through
 * startService. Most keys are sent at once on their first ACTION_DOWN. Headset-hook presses are
 * instead counted and resolved by a delayed Handler message: one press maps to toggle_pause, two
 * to next and three to previous. A partial wake lock is held while such messages are pending. When
 * audio becomes noisy, a pause command is sent, but only if the service is already running.
 */
package com.evleto.component.core.musicplayer.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.view.KeyEvent
import com.evleto.component.core.musicplayer.service.MusicPlayerService

/**
 *
 * @describe 监听耳机按键
 * @function 切换歌曲，暂停/播放
 *
 */
class MediaButtonIntentReceiver : BroadcastReceiver() {
    /**
     * The time constants are in milliseconds and are compared against KeyEvent.eventTime values.
     */
    companion object {
        private const val MSG_LONGPRESS_TIMEOUT = 1
        private const val MSG_HEADSET_DOUBLE_CLICK_TIMEOUT = 2
        private const val LONG_PRESS_DELAY = 1000
        private const val DOUBLE_CLICK = 800
    }

    /**
     * Created lazily and not reference counted, so a single release drops it no matter how many
     * times it was acquired.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * Counts headset-hook presses in the current burst. It resets when the gap since the last
     * press is at least 800 ms, or after the third press.
     */
    private var mClickCounter = 0
    private var mLastClickTime: Long = 0
    /**
     * Set on a dispatched ACTION_DOWN and cleared by any other key action, so further downs while
     * the key is held skip click counting.
     */
    private var mDown = false
    private var mLaunched = false

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * receiver.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LONGPRESS_TIMEOUT -> if (!mLaunched) {
                    val context = msg.obj as Context
                }
                // Fires when the click window ends. arg1 holds the click count at the time the
                // message was sent, and obj holds the Context.
                MSG_HEADSET_DOUBLE_CLICK_TIMEOUT -> {
                    val clickCount: Int = msg.arg1
                    var command: String? = null
                    when (clickCount) {
                        1 -> {
                            // 只按一次就播放 or 暂停
                            command = "toggle_pause"
                        }
                        2 -> {
                            // 点击 2 次就下一首
                            command = "next"
                        }
                        3 -> {
                            // 3 次点击就上一首
                            command = "previous"
                        }
                        else -> {
                        }
                    }
                    if (command != null) {
                        val context = msg.obj as Context
                        startService(context, command)
                    }
                }
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing action ends handling silently.
        val intentAction = intent?.action ?: return
        when (intentAction) {
            Intent.ACTION_MEDIA_BUTTON -> {
                // 监听耳机或者多媒体键盘按键事件
                val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                val keycode = event?.keyCode
                val action = event?.action
                val eventTime = event?.eventTime ?: 0
                var command: String? = null
                // Keys not listed here leave command null, so the broadcast is neither handled nor
                // aborted.
                when (keycode) {
                    KeyEvent.KEYCODE_MEDIA_STOP -> command = "stop"
                    KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> command =
                        "toggle_pause"
                    KeyEvent.KEYCODE_MEDIA_NEXT -> command = "next"
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> command = "previous"
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> command = "pause"
                    KeyEvent.KEYCODE_MEDIA_PLAY -> command = "play"
                    KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> command = "forward"
                    KeyEvent.KEYCODE_MEDIA_REWIND -> command = "reward"
                }
                if (command != null) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (mDown) {
                            if ("toggle_pause" == command
                                || "play" == command
                            ) {
                                if (mLastClickTime != 0L
                                    && eventTime - mLastClickTime > LONG_PRESS_DELAY
                                    && context != null
                                ) {
                                    // 长按耳机键触发逻辑
                                    val msg = mHandler.obtainMessage(MSG_LONGPRESS_TIMEOUT, context)
                                    acquireWakeLockAndSendMessage(context, msg, 0)
                                }
                            }
                        } else if (event!!.repeatCount == 0) {
                            // Only the headset hook goes through click counting.
                            // KEYCODE_MEDIA_PLAY_PAUSE sends toggle_pause immediately.
                            if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                                // 一次点击时间大于最大双击时间. 重置计数器
                                if (eventTime - mLastClickTime >= DOUBLE_CLICK) {
                                    mClickCounter = 0
                                }
                                mClickCounter++
                                mHandler.removeMessages(MSG_HEADSET_DOUBLE_CLICK_TIMEOUT)
                                val msg = mHandler.obtainMessage(
                                    MSG_HEADSET_DOUBLE_CLICK_TIMEOUT,
                                    mClickCounter, 0, context
                                )
                                // The third press is sent with no delay and the counter is reset,
                                // so three quick presses give "previous" at once.
                                val delay =
                                    if (mClickCounter < 3) DOUBLE_CLICK.toLong() else 0L
                                if (mClickCounter >= 3) {
                                    mClickCounter = 0
                                }
                                mLastClickTime = eventTime
                                if (context != null) {
                                    acquireWakeLockAndSendMessage(context, msg, delay)
                                }
                            } else {
                                if (context != null) {
                                    startService(context, command)
                                }
                            }
                            mLaunched = false
                            mDown = true
                        }
                    } else {
                        // Any non-down action ends the press and drops a pending long-press
                        // message.
                        mHandler.removeMessages(MSG_LONGPRESS_TIMEOUT)
                        mDown = false
                    }
                    // Aborting an ordered broadcast keeps lower-priority receivers from also
                    // acting on a key handled here.
                    if (isOrderedBroadcast) {
                        abortBroadcast()
                    }
                    // The wake lock is released only when no Handler message is pending. Otherwise
                    // it lasts until a later key event finds none pending or the 10 s acquire
                    // timeout expires.
                    releaseWakeLock()
                }
            }
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                // 拔出了耳机, 而音乐没有暂停, 那么就说明音乐会从手机外放中发出声音
                // 我们应该暂停这种情况下的音乐播放
                if (context != null && isMusicServiceRunning(context)) {
                    try {
                        val intent = Intent(context, MusicPlayerService::class.java)
                        intent.action = "cmd_service"
                        intent.putExtra("name", "pause")
                        context.startService(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Every key-driven command carries "media"=true. Exceptions thrown by startService, such as
     * background-start restrictions, are printed and swallowed.
     */
    private fun startService(context: Context, command: String) {
        try {
            val serviceIntent = Intent(context, MusicPlayerService::class.java)
            serviceIntent.action = "cmd_service"
            serviceIntent.putExtra("name", command)
            serviceIntent.putExtra("media", true)
            context.startService(serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun acquireWakeLockAndSendMessage(context: Context, msg: Message, delay: Long) {
        if (mWakeLock == null) {
            val appContext = context.applicationContext
            val pm = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            mWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "Listener headset button"
            )
            mWakeLock?.setReferenceCounted(false)
        }
        // Each call re-acquires with a 10000 ms timeout. Because reference counting is off,
        // acquires do not stack.
        mWakeLock?.acquire((10000).toLong())
        mHandler.sendMessageDelayed(msg, delay)
    }

    private fun releaseWakeLock() {
        if (!mHandler.hasMessages(MSG_LONGPRESS_TIMEOUT)
            && !mHandler.hasMessages(
                MSG_HEADSET_DOUBLE_CLICK_TIMEOUT
            )
        ) {
            mWakeLock?.release()
            mWakeLock = null
        }
    }


    /**
     * 判断 MusicPlayerService 是否正在运行
     */
    @Suppress("deprecation")
    private fun isMusicServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Checks at most 100 running services and matches on class name only. On newer Android
        // versions this deprecated call reports only the caller's own services.
        val services = manager.getRunningServices(100)
        for (service in services) {
            if (MusicPlayerService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }


}
