package com.evleto.component.core.sdktasks.mainthread

import android.app.Application
import android.content.Context
import com.evleto.general.core.GeneralCoreUtils
import com.rousetime.android_startup.AndroidStartup

/**
 * 应用环境：键值存储、路由、全局 Context、进程信息（主线程，最先执行）
 */
class EnvironmentInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        GeneralCoreUtils.instance.initFirst(context.applicationContext as Application)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
