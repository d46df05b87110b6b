/*
 * Main-thread startup task whose create does no work and returns false at once, with no wait
 * requested.
 */
package com.evleto.component.core.sdktasks.mainthread

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

/**
 * 神策统计（主线程）
 *
 * 统计需要上报服务端，这里不启动该 SDK：未启动时 SensorsDataAPI.sharedInstance() 是 SDK 自己的空实现，埋点调用不上报任何数据。
 */
class SensorsAnalyticsTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = false

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
