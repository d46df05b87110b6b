/*
 * Receives every result from the U-Verify helper created in LoginUtil and turns it into calls on
 * that LoginUtil. Both callbacks switch to the UI thread with runOnUi and parse the JSON result
 * into UMTokenRet with the shared Gson, then branch on its code. A token goes to a plain login or
 * a phone binding depending on currentType, and a supported environment answers the pending check.
 * Most other codes go to onFailed, which decides between answering the check and opening a
 * fallback screen.
 */
package com.evleto.component.core.sdk.umeng

import com.blankj.utilcode.util.LogUtils
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.general.core.extensions.runOnUi
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet

class LoginUtilTokenResultListener internal constructor(private val loginUtil: LoginUtil) : UMTokenResultListener {
    override fun onTokenSuccess(result: String?) {
        runOnUi {
            if (result.isNullOrEmpty()) {
                loginUtil.onFailed()
                return@runOnUi
            }

            // A result that fails to parse becomes null and is handled as a failure.
            val ret = try {
                loginUtil.mGson.fromJson(result, UMTokenRet::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i("解析错误")
                null
            }

            if (ret != null) {
                when (ret.code) {
                    "600000" -> {
                        // 1 is the login type. Any other value, in practice the bind-phone type,
                        // takes the binding path.
                        when (loginUtil.currentType) {
                            1 -> {
                                // app登录页
                                SensorsEventUtil.onClickEvent("app_verify_login_btn_click")
                                loginUtil.requestLogin(ret.token)
                            }

                            else -> {
                                // 微信登录绑定手机号页
                                SensorsEventUtil.onClickEvent("app_bind_verify_login_btn_click")
                                loginUtil.wechatBindPhone(ret.token)
                            }
                        }

                    }

                    "600001" -> {
                        LogUtils.i("code: ${ret.code},唤起授权页成功")
                        SensorsEventUtil.onPageView("app_verify_login_visit")

                    }

                    "600002" -> {
                        // Opens phone login directly, without quitting the auth page and without
                        // checking isLoginRequested.
                        LogUtils.i("code: ${ret.code},唤起授权页失败，建议切换到其他登录方式")
                        // 发生错误，建议一键登录失败时，切换到其他登录方式
                        loginUtil.startLoginActivity(true)
                    }

                    "600024" -> {
                        // 检测环境成功 并且支持一键登录
                        LogUtils.i("code: ${ret.code},支持一键登录")
                        // Answers the pending check with true, then clears it, so a later failure
                        // is not taken as the check's answer.
                        loginUtil.checkEnableCallback?.invoke(true)
                        loginUtil.isCheckEnable = false
                        loginUtil.checkEnableCallback = null
                    }

                    else -> {
                        loginUtil.onFailed()
                    }
                }
            } else {
                loginUtil.onFailed()
            }

        }
    }

    override fun onTokenFailed(result: String?) {
        runOnUi {
            if (result.isNullOrEmpty()) {
                // 失败回调返回数据是空的
                loginUtil.onFailed()
                return@runOnUi
            }

            val ret: UMTokenRet = loginUtil.mGson.fromJson(result, UMTokenRet::class.java)
            LogUtils.i("onTokenFailed,code: ${ret.code},msg: ${ret.msg}")
            // This code ends handling with no state change and no fallback.
            if (ret.code == "700001") {
                return@runOnUi
            }

            // For this code the auth page is only quit, so no fallback screen opens.
            if (ret.code == "700000") {
                // 用户点击授权页的返回按钮
                loginUtil.quit()

            } else {
                loginUtil.onFailed()
                // 发生错误，建议一键登录失败时，切换到其他登录方式
            }
        }
    }

}
