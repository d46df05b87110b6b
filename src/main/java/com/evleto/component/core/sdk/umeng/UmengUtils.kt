package com.evleto.component.core.sdk.umeng

/**
 * 友盟统计：初始化与账号统计
 *
 * 友盟统计 SDK 需要它的服务端，这里没有该 SDK 也不上报：初始化与账号登入、登出都不做任何事。
 */
object UmengUtils {

    @JvmStatic
    fun initUmeng() {
    }

    @JvmStatic
    fun onAccountSignIn(category: String?, id: String?) {
    }

    @JvmStatic
    fun onAccountSignOut() {
    }
}
