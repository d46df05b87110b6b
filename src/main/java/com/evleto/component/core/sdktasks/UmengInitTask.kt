/*
 * Startup task that calls UmengUtils.initUmeng on a background thread and returns true, and the
 * main thread waits for it to finish.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.evleto.component.core.sdk.umeng.UmengUtils
import com.rousetime.android_startup.AndroidStartup

/**
 * 友盟（统计初始化见 UmengUtils）
 */
class UmengInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        UmengUtils.initUmeng()
        return true
    }

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
