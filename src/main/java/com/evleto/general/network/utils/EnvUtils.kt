/*
 * Chooses the API environment on each call. It returns ENV_TEST when ParamsService reports debug
 * mode, and ENV_PRODUCTION otherwise, including when no ParamsService is found.
 */
package com.evleto.general.network.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.general.network.provider.ParamsService

/**
 * 接口环境：调试模式下为测试环境
 */
object EnvUtils {
    const val ENV_PRODUCTION = 0
    const val ENV_TEST = 1

    @JvmStatic
    fun getEnv(): Int {
        val paramsService = ARouter.getInstance().build("/net/ParamsService").navigation() as? ParamsService
        return if (paramsService?.debugMode == true) ENV_TEST else ENV_PRODUCTION
    }
}
