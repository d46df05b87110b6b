package com.evleto.component.core.sdktasks

import android.content.Context
import com.rousetime.android_startup.AndroidStartup

/**
 * Bugly 崩溃上报
 *
 * 崩溃上报需要 Bugly 服务端（且要加载 SDK 的本地库），这里不初始化 Bugly（BuglyInitUtil 不调用），崩溃不上报。
 */
class BuglyInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = false

    override fun callCreateOnMainThread(): Boolean = false

    override fun waitOnMainThread(): Boolean = true
}
