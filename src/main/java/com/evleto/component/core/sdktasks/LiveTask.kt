/*
 * Startup task whose create does nothing and returns false off the main thread, with the main
 * thread waiting for it.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

/**
 * 直播
 *
 * 直播 SDK 需要它的服务端，这里没有该 SDK：不做初始化。
 */
class LiveTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
