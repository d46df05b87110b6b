/*
 * Main-thread startup task that calls initToast and returns true; no wait is requested because the
 * work already runs on the main thread.
 */
package com.evleto.component.core.sdktasks.mainthread

import android.content.Context
import com.evleto.component.core.widget.toast.initToast
import com.rousetime.android_startup.AndroidStartup

/**
 * 吐司（主线程）
 */
class ToastInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        initToast()
        return true
    }

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
