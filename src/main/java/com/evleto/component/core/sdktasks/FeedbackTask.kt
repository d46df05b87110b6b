/*
 * Startup task that does no work: create returns false on a background thread, and the main thread
 * waits for that result.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

/**
 * 意见反馈（打开入口见 FeedbackUtil）
 *
 * 反馈 SDK 需要它的服务端，这里没有该 SDK：不做初始化。
 */
class FeedbackTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
