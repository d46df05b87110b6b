/*
 * Runs U-Verify one-tap login as a process-wide singleton. checkAvailable and getLoginToken start
 * SDK calls whose results arrive in LoginUtilTokenResultListener, which calls back into onFailed,
 * requestLogin or wechatBindPhone. The flags isCheckEnable and isLoginRequested tell onFailed
 * whether a failure belongs to the environment check or to a token request. A token is exchanged
 * with the server for a LoginBean, as a plain login or as a phone binding after WeChat login, and
 * loginSuccess stores the account and broadcasts the login. Failures fall back to the phone-login
 * or bind-phone screens.
 */
package com.evleto.component.core.sdk.umeng

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.base.ContainerActivity
import com.evleto.component.core.base.bean.LoginBean
import com.evleto.component.core.net.service.ApiManager
import com.evleto.component.core.providers.IPushProvider
import com.evleto.component.core.providers.IUserProvider
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.umverify.UMVerifyHelper

/**
 * 友盟一键登录（U-Verify）
 *
 * 先 [checkAvailable] 检查本机能否一键登录，能则 [getLoginToken] 拉起授权页取得 token，交给服务端登录（或微信登录后绑定手机号）；
 * 不能时调用方转到手机号登录页。一键登录失败时切换到其他登录方式。
 * 授权页的自定义界面（协议弹窗按钮、微信登录按钮）需要 SDK 的界面配置接口，这里的 SDK 没有该接口，不做配置。
 */
class LoginUtil private constructor() {

    /**
     * Built on first use. The token listener uses it to parse the SDK's JSON result strings.
     */
    internal val mGson: Gson by lazy(LoginUtilGsonInitializer)

    /**
     * Created on first use with the application context and a listener bound to this instance, so
     * every SDK result from every call arrives through that one listener.
     */
    internal val mVerifyHelper: UMVerifyHelper by lazy {
        UMVerifyHelper.getInstance(BobbyApplication.getInstance(), LoginUtilTokenResultListener(this)).apply {
            setAuthSDKInfo(AUTH_SECRET)
        }
    }

    /**
     * 授权页类型：1 app 登录页，2 微信登录后绑定手机号页
     */
    internal var currentType = TYPE_LOGIN

    /**
     * 是否正在检查一键登录环境
     */
    internal var isCheckEnable = false

    /**
     * Held until the first result. The listener calls it with true on success and onFailed calls
     * it with false; both clear it, so it runs once per check.
     */
    internal var checkEnableCallback: ((Boolean) -> Unit)? = null

    /**
     * 是否已请求授权页（取 token）
     */
    private var isLoginRequested = false

    /**
     * 微信登录后待绑定手机号的预留码
     */
    private var reserveCode: String? = null

    /**
     * 检查能否一键登录，结果交给 callback
     */
    fun checkAvailable(callback: (Boolean) -> Unit) {
        // The callback and flag are set before the SDK call, so any later result is treated as the
        // check's answer. A second call made before the first result replaces the pending
        // callback.
        checkEnableCallback = callback
        isCheckEnable = true
        mVerifyHelper.checkEnvAvailable(UMVerifyHelper.SERVICE_TYPE_LOGIN)
    }

    /**
     * app 登录页
     */
    fun initLoginUIConfig() {
        currentType = TYPE_LOGIN
    }

    /**
     * 微信登录后的绑定手机号页
     */
    fun initBindPhoneUIConfig() {
        currentType = TYPE_BIND_PHONE
    }

    fun setReserveCode(code: String) {
        reserveCode = code
    }

    /**
     * 拉起授权页取 token
     */
    fun getLoginToken() {
        // Setting the flag makes a later failure open a fallback login screen.
        isLoginRequested = true
        mVerifyHelper.getLoginToken(BobbyApplication.getInstance(), TIMEOUT)
    }

    /**
     * 预取号，加速授权页的拉起
     */
    fun accelerateLoginPage() {
        mVerifyHelper.accelerateLoginPage(TIMEOUT, LoginUtilPreLoginListener())
    }

    /**
     * 退出授权页
     */
    fun quit() {
        // Clears the request flag, so failures arriving after quitting open no fallback screen.
        isLoginRequested = false
        mVerifyHelper.quitLoginPage()
    }

    /**
     * 检查或取 token 失败
     */
    internal fun onFailed() {
        // A pending check takes precedence: if both flags are set, a failure answers the check and
        // leaves the request flag as it is. The callback is taken and cleared before it is
        // invoked.
        if (isCheckEnable) {
            val callback = checkEnableCallback
            isCheckEnable = false
            checkEnableCallback = null
            callback?.invoke(false)
        } else if (isLoginRequested) {
            // 一键登录失败时，切换到其他登录方式
            quit()
            // The fallback depends on currentType. Bind-phone mode opens the bind page with
            // bindType 0 and the stored reserve code; login mode opens phone login with WeChat
            // shown.
            if (currentType == TYPE_BIND_PHONE) {
                startContainerActivity("/user/bindPhone", bundle = Bundle().apply {
                    putInt("bindType", 0)
                    putString("reCode", reserveCode)
                })
            } else {
                startLoginActivity(true)
            }
        }
    }

    /**
     * 一键登录 token 登录
     */
    internal fun requestLogin(token: String?) {
        // A null or empty token skips the request and goes straight to the fallback.
        if (token.isNullOrEmpty()) {
            onFailed()
            return
        }
        // A server error shows its message and then falls back in the same way as an SDK failure.
        ApiManager.getInstance().umengLogin(token)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean) {
                    loginSuccess(data)
                }

                override fun onError(errorMsg: String?) {
                    showToast(errorMsg)
                    onFailed()
                }
            })
    }

    /**
     * 微信登录后，用一键登录 token 绑定手机号
     */
    internal fun wechatBindPhone(token: String?) {
        // Both the token and the reserve code are required. The code is cleared only on success,
        // so a retry after a failure can still use it.
        val code = reserveCode
        if (token.isNullOrEmpty() || code.isNullOrEmpty()) {
            onFailed()
            return
        }
        ApiManager.getInstance().thirdSignUpBindPhone(code, token)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean) {
                    reserveCode = null
                    loginSuccess(data)
                }

                override fun onError(errorMsg: String?) {
                    showToast(errorMsg)
                    onFailed()
                }
            })
    }

    /**
     * 微信授权后登录；需要绑定手机号时先尝试一键登录绑定，否则进入绑定手机号页
     */
    internal fun wechatLogin(userInfo: WXUtils.WxUserInfo) {
        // With no reserve code in the result, the user is logged in directly. With one, the
        // one-tap check decides between token binding and the bind-phone page. An error here only
        // shows a toast.
        ApiManager.getInstance().thirdLogin(userInfo)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<LoginBean>() {
                override fun onSuccess(data: LoginBean) {
                    val code = data.reserveCode
                    if (code.isNullOrEmpty()) {
                        loginSuccess(data)
                    } else {
                        setReserveCode(code)
                        checkAvailable(LoginUtilBindPhoneAfterWechatLogin(this@LoginUtil, data))
                    }
                }

                override fun onError(errorMsg: String?) {
                    showToast(errorMsg)
                }
            })
    }

    /**
     * 登录成功：保存账号，通知登录，释放授权页
     */
    private fun loginSuccess(data: LoginBean) {
        // Only non-null user and baby objects overwrite the stored ones. The age page opens only
        // while isEditedAge is false. Providers are looked up by route, and the as? casts skip the
        // call when none matches.
        data.user?.let { AccountManager.getInstance().user = it }
        data.baby?.let { AccountManager.getInstance().baby = it }
        quit()
        if (!AccountManager.getInstance().isEditedAge) {
            startContainerActivity("/user/SelectAgeFragment", Bundle().apply {
                putBoolean("click_back", false)
                putBoolean("load_login_fragment", false)
            })
        }
        (ARouter.getInstance().build("/user/provider").navigation() as? IUserProvider)?.updateUmengAccount()
        LiveEventBus.get("EVENT_LOG_IN_OR_OUT", Boolean::class.java).post(true)
        LiveEventBus.get("event_to_main_experience_clear", Boolean::class.java).post(true)
        (ARouter.getInstance().build("/push/provider").navigation() as? IPushProvider)?.uploadDeviceToken()
    }

    /**
     * 手机号登录页
     */
    internal fun startLoginActivity(showWechat: Boolean) {
        startContainerActivity("/user/login", Bundle().apply {
            putBoolean("load_login_fragment", true)
            putBoolean("show_wechat", showWechat)
        })
    }

    /**
     * The activity is started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set. The fragment route goes in as an extra, and the bundle's extras are merged in.
     */
    internal fun startContainerActivity(url: String, bundle: Bundle? = null) {
        val context = BobbyApplication.getInstance()
        val intent = Intent(context, ContainerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("BUNDLE_CONTAINER_FRAGMENT_URL", url)
        bundle?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }

    companion object {
        private const val AUTH_SECRET = "YOUR_UMVERIFY_SECRET"
        /**
         * The same timeout value is passed to both getLoginToken and accelerateLoginPage. The type
         * values 1 and 2 match the listener's check for 1.
         */
        private const val TIMEOUT = 5000
        private const val TYPE_LOGIN = 1
        private const val TYPE_BIND_PHONE = 2

        /**
         * Created eagerly with the companion, so getInstance always returns this one object.
         */
        private val instance = LoginUtil()

        @JvmStatic
        fun getInstance(): LoginUtil = instance
    }
}
