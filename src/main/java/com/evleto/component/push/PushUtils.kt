/*
 * Handles push through the Umeng PushAgent. Registration stores the device token and tries to
 * report it, and a stored switch turns push on or off and also gates the report. A clicked message
 * is parsed, marked read if it has a mark, and its link opened. The token and the switch live in
 * KeyValueUtil, so uploadDeviceToken can be called again later and still find the token.
 */
package com.evleto.component.push

import android.app.Application
import android.content.Context
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.webview.WebViewManager
import com.evleto.component.push.data.PushRepository
import com.evleto.component.push.data.bean.NotificationBean
import com.evleto.general.core.extensions.urlFormat
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.StringObserver
import com.evleto.general.network.utils.GsonUtil
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback

/**
 * 推送：注册友盟推送取得设备 token 并上报，推送开关，点击推送消息后的处理。
 */
object PushUtils {
    private const val KEY_DEVICE_TOKEN = "push_device_token"
    private const val KEY_PUSH_ENABLE = "push_enable"

    /**
     * 注册友盟推送
     */
    fun initApplication(application: Application) {
        // register calls back asynchronously. On success the token is saved before the upload is
        // tried, so a token received while logged out is kept for a later call.
        PushAgent.getInstance(application).register(object : UPushRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                KeyValueUtil.putString(KEY_DEVICE_TOKEN, deviceToken)
                uploadDeviceToken()
            }

            override fun onFailure(errCode: String?, errDesc: String?) {
            }
        })
    }

    /**
     * 注册厂商通道 (魅族等)，消息由 MeizuReceiver / SystemPushActivity 接收
     */
    fun registerSystemPush(application: Application) {
    }

    /**
     * A missing value comes back as an empty string, so callers never get null.
     */
    fun getDeviceToken(): String = KeyValueUtil.getString(KEY_DEVICE_TOKEN, "") ?: ""

    /**
     * 登录后上报设备 token
     */
    fun uploadDeviceToken() {
        val deviceToken = getDeviceToken()
        // Nothing is sent unless a token exists, the user is logged in and push is enabled. Push
        // counts as enabled until enable(false) has been stored.
        if (deviceToken.isEmpty() || !AccountManager.getInstance().isLogin || !isEnable()) return
        PushRepository.instance.saveDeviceToken(deviceToken)
            .compose(Transformer.switchSchedulers())
            .subscribe(object : StringObserver() {
                override fun onSuccess(data: String) {
                }

                override fun onError(errorMsg: String?) {
                }
            })
    }

    /**
     * 点击推送进入应用：标记消息已读，打开消息的链接
     */
    fun handleCustomMessage(context: Context, msg: String?) {
        // Handling stops when getObject returns null.
        val bean = GsonUtil.getObject(msg, NotificationBean::class.java) ?: return
        // The read call runs only when the message has a mark; its response is not used.
        bean.mark?.let { mark ->
            PushRepository.instance.read(null, mark)
                .compose(Transformer.switchSchedulers())
                .subscribe(object : StringObserver() {
                    override fun onSuccess(data: String) {
                    }

                    override fun onError(errorMsg: String?) {
                    }
                })
        }
        val url = bean.realLinkUrl
        // Only links starting with http are opened, which includes https. The URL is passed
        // through urlFormat with the userToken key and the current account token.
        if (url.startsWith("http")) {
            WebViewManager.startWebActivity(context, url.urlFormat("userToken", AccountManager.getInstance().token))
        }
    }

    fun enable(enable: Boolean) {
        // The choice is stored before the agent is switched, so isEnable reflects it for later
        // uploads.
        KeyValueUtil.putBoolean(KEY_PUSH_ENABLE, enable)
        val agent = PushAgent.getInstance(BobbyApplication.getInstance())
        if (enable) agent.enable(null) else agent.disable(null)
    }

    /**
     * Defaults to true when the switch has never been set.
     */
    private fun isEnable() = KeyValueUtil.getBoolean(KEY_PUSH_ENABLE, true)
}
