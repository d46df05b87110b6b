/*
 * Holds one shared instance that starts core services in two phases. initFirst sets up key-value
 * storage, routing, the stored application context and process helpers, while initLazy sets up
 * logging and can run later.
 */
package com.evleto.general.core

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.general.core.log.XLogUtils
import com.evleto.general.core.utils.ContextUtil
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.core.utils.ProcessUtils

class GeneralCoreUtils {
    private object SingletonHolder {
        val holder = GeneralCoreUtils()
    }

    fun initFirst(application: Application) {
        KeyValueUtil.init(application)
        ARouter.init(application)
        ContextUtil.getInstance().setContext(application)
        ProcessUtils.getInstance().init(application)
    }

    fun initLazy(application: Application) {
        XLogUtils.initXLogEnv(application)
    }

    companion object {
        /**
         * Created through the private holder object the first time the companion is touched, so
         * every caller gets the same instance.
         */
        val instance = SingletonHolder.holder
    }
}
