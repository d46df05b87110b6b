/*
 * Startup task that runs on the main thread and returns whether AutoSize reports itself
 * initialized, without the main thread waiting on it.
 */
package com.evleto.component.core.sdktasks

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import me.jessyan.autosize.AutoSize

/**
 * 屏幕适配（主线程）：AutoSize 启动时自行完成初始化，这里确认它已就绪
 */
class AutoSizeInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean = AutoSize.checkInit()

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
