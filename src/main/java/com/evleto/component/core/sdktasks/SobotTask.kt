/*
 * Startup task that initializes nothing, returning false from a background create that the main
 * thread still waits for.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

/**
 * 智齿客服
 *
 * 客服 SDK 需要它的服务端，这里的 SDK 只有退出当前客服用户的接口：不做初始化。
 */
class SobotTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
