/*
 * Listener for the pre-fetch started by LoginUtil.accelerateLoginPage. Both results are only
 * logged, with the vendor and, on failure, the return value, and no login state changes.
 */
package com.evleto.component.core.sdk.umeng

import com.evleto.general.core.log.BobbyLogUtils
import com.umeng.umverify.listener.UMPreLoginResultListener

/**
 * 加速登录监听
 */
class LoginUtilPreLoginListener internal constructor() : UMPreLoginResultListener {
    override fun onTokenSuccess(vendor: String?) {
        BobbyLogUtils.v("预取号成功，vendor: $vendor")
    }

    override fun onTokenFailed(vendor: String?, ret: String?) {
        BobbyLogUtils.v("预取号失败，vendor: $vendor，ret: $ret")
    }
}
