/*
 * Routes a WeChat authorization result: a WxUserInfo payload goes to loginUtil.wechatLogin, while
 * an error or a payload of any other type shows the failure toast.
 */
package com.evleto.component.core.sdk.umeng

import com.evleto.component.core.widget.toast.showToast

/**
 * @Description 微信授权回调
 */
class LoginUtilWechatAuthCallback internal constructor(private val loginUtil: LoginUtil) : WXUtils.WXCallback {
    override fun onSuccess(userInfo: Any?) {
        (userInfo as? WXUtils.WxUserInfo)?.let { loginUtil.wechatLogin(it) } ?: showToast("微信授权失败")
    }

    override fun onError(errMsg: String?) {
        showToast("微信授权失败")
    }
}
