/*
 * Main-thread startup task that hands the Application, in order, to the utility library,
 * GeneralCoreUtils.initFirst and LinkedME, then returns true.
 */
package com.evleto.component.core.sdktasks.mainthread

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.evleto.general.core.GeneralCoreUtils
import com.microquation.linkedme.android.LinkedME
import com.rousetime.android_startup.AndroidStartup

/**
 * 应用环境（主线程，最先执行）：工具库的 Application，键值存储、路由、全局 Context、进程信息，深度链接 LinkedME
 */
class EnvironmentInitTask : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        // The cast throws ClassCastException if applicationContext is not an Application.
        val application = context.applicationContext as Application
        Utils.init(application)
        GeneralCoreUtils.instance.initFirst(application)
        LinkedME.getInstance(application)
        return true
    }

    override fun callCreateOnMainThread(): Boolean = true

    override fun waitOnMainThread(): Boolean = false
}
