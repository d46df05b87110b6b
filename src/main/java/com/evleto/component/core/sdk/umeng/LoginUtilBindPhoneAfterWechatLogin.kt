/*
 * Callback for the one-tap check made after a WeChat login returns a reserve code. When one-tap
 * works, it quits any open auth page, switches to bind-phone mode and requests a token. Otherwise
 * it opens the bind-phone page with the login result's reserve code.
 */
package com.evleto.component.core.sdk.umeng

import android.os.Bundle
import com.evleto.component.core.base.bean.LoginBean

internal class LoginUtilBindPhoneAfterWechatLogin(private val loginUtil: LoginUtil, private val loginBean: LoginBean) : (Boolean) -> Unit {
    override fun invoke(enable: Boolean) {
        if (enable) {
            loginUtil.quit()
            loginUtil.initBindPhoneUIConfig()
            loginUtil.getLoginToken()

        } else {
            // 进入绑定手机号页
            val bundle = Bundle().apply {
                //绑定类型 0：wx
                putInt("bindType", 0)
                putString("reCode", loginBean.reserveCode)
            }

            loginUtil.startContainerActivity("/user/bindPhone", bundle = bundle)
        }
    }
}
