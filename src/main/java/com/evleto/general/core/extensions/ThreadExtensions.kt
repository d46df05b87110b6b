/*
 * Main-thread runners that share one lazily created Handler. The block runs with the receiver as
 * this, so these can be called on any object.
 */
package com.evleto.general.core.extensions

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * 在主线程执行 (总是投递到主线程消息队列)
 */
fun <T> T.runOnUi(block: T.() -> Unit) {
    mainHandler.post { block() }
}

/**
 * 延迟 [delay] 毫秒后在主线程执行
 */
fun <T> T.runOnUiDelay(delay: Long, block: T.() -> Unit) {
    mainHandler.postDelayed({ block() }, delay)
}

/**
 * 已在主线程时立即执行，否则投递到主线程
 */
fun <T> T.runOnUiThread(block: T.() -> Unit) {
    // Comparing loopers tells whether the caller is on the main thread. If it is, the block runs
    // at once, unlike runOnUi, which always posts.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post { block() }
    }
}
