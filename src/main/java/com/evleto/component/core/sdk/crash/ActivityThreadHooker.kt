/*
 * Uses reflection to install, once, a wrapper as the Handler.Callback of the main thread's
 * ActivityThread.mH. Each message goes first to the given callback, then to any callback already
 * installed, and finally to mH.handleMessage inside a catch for BadTokenException. Until an
 * attempt fully succeeds, hook can be called again.
 */
package com.evleto.component.core.sdk.crash

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.WindowManager

/**
 * 接管主线程 ActivityThread.mH 的消息处理：系统消息处理中因窗口已失效（BadTokenException）抛出的异常不再让应用崩溃，
 * 其余异常照常抛出。callback 先于系统处理收到每条消息，返回 true 表示已处理。
 */
object ActivityThreadHooker {

    @Volatile
    private var hooked = false

    @JvmStatic
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun hook(callback: Handler.Callback?) {
        // hooked is set only after the field swap, so a failed or early-returning attempt can be
        // repeated.
        if (hooked) {
            return
        }
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null)
                ?: return
            val mHField = activityThreadClass.getDeclaredField("mH").apply { isAccessible = true }
            val mH = mHField.get(activityThread) as? Handler ?: return
            val callbackField = Handler::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            val original = callbackField.get(mH) as? Handler.Callback
            // Handler.dispatchMessage consults mCallback only for messages without their own
            // Runnable, so posted Runnables bypass this wrapper.
            callbackField.set(mH, Handler.Callback { msg -> handle(mH, original, callback, msg) })
            hooked = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handle(mH: Handler, original: Handler.Callback?, callback: Handler.Callback?, msg: Message): Boolean {
        if (callback?.handleMessage(msg) == true) {
            return true
        }
        if (original?.handleMessage(msg) == true) {
            return true
        }
        try {
            mH.handleMessage(msg)
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
        // Always true, so that dispatchMessage does not call handleMessage a second time after the
        // call above.
        return true
    }
}
