/*
 * Shared object for WeChat login and sharing. login and share check that WeChat is installed,
 * register the app and send a request through a fresh IWXAPI, keeping the pending callback in a
 * field and, for login, a state string. WeChat's answer returns through onActivityResult, where
 * handleIntent passes it to eventHandler, which routes auth and share responses to onAuthResp and
 * onShareResp. Each pending callback is cleared before it is invoked.
 */
package com.evleto.component.core.sdk.umeng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.evleto.component.core.widget.toast.showToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录与分享（微信 OpenSDK）
 *
 * 未安装微信时，登录与分享都通过回调的 onError 报告。微信的授权、分享结果由 [onActivityResult] 交回。
 */
class WXUtils private constructor() {

    /**
     * onSuccess receives a WxUserInfo after login and the share's transaction string after share.
     */
    interface WXCallback {
        fun onSuccess(data: Any?)
        fun onError(msg: String?)
    }

    /**
     * 微信授权结果（授权码），登录、绑定时交给服务端换取微信用户信息
     */
    class WxUserInfo(val code: String?, val state: String?)

    /**
     * 分享小程序的参数：小程序原始 id、页面路径、低版本微信打开的网页
     */
    class MiniProgramParameterBean {
        var id: String? = null
        var path: String? = null
        var webUrl: String? = null
    }

    /**
     * Set together with authState by login. Both are cleared together on a response, a refused
     * send or deleteOauth.
     */
    private var loginCallback: WXCallback? = null
    private var authState: String? = null
    /**
     * Set only after sendReq accepts a share. A second share before the first answer replaces it,
     * and the earlier callback then gets no result.
     */
    private var shareCallback: WXCallback? = null

    private val eventHandler = object : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {
        }

        override fun onResp(resp: BaseResp?) {
            when (resp) {
                is SendAuth.Resp -> onAuthResp(resp)
                is SendMessageToWX.Resp -> onShareResp(resp)
            }
        }
    }

    /**
     * Builds a new IWXAPI on each call, on the application context so that it holds no Activity;
     * true turns on signature checking.
     */
    private fun createApi(context: Context): IWXAPI =
        WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)

    /**
     * 微信授权登录，成功时回调 [WxUserInfo]
     */
    fun login(activity: Activity, callback: WXCallback) {
        val api = createApi(activity)
        if (!api.isWXAppInstalled) {
            callback.onError(NOT_INSTALLED)
            return
        }
        api.registerApp(APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // A time-based state ties the answer to this request; onAuthResp ignores answers whose
        // state differs.
        req.state = "bobby_" + System.currentTimeMillis()
        authState = req.state
        loginCallback = callback
        // If WeChat refuses the request, the pending login is undone before the error is reported.
        if (!api.sendReq(req)) {
            loginCallback = null
            authState = null
            callback.onError("微信授权失败")
        }
    }

    /**
     * 取消微信授权
     */
    fun deleteOauth(activity: Activity) {
        // Clearing first makes any late auth answer stop at onAuthResp's null check.
        loginCallback = null
        authState = null
        createApi(activity).unregisterApp()
    }

    fun share(
        activity: Activity,
        @SharePlatform sharePlatform: Int,
        @ShareType shareType: Int,
        title: String?,
        description: String?,
        mediaUrl: String?,
        path: String?,
        bean: MiniProgramParameterBean?,
        callback: WXCallback
    ) {
        // Uses no toast and portrait orientation for the not-installed case.
        share(activity, sharePlatform, shareType, title, description, mediaUrl, path, bean, false, false, callback)
    }

    /**
     * 分享到微信
     * @param sharePlatform 0：微信好友，1：朋友圈
     * @param shareType 0：网页（path 为网页地址，mediaUrl 为缩略图），1：图片（mediaUrl）；bean 不为空时分享小程序
     * @param isLandscape 调用页面是否横屏（提示的方向）
     * @param showTip 未安装微信时是否提示
     */
    fun share(
        activity: Activity,
        @SharePlatform sharePlatform: Int,
        @ShareType shareType: Int,
        title: String?,
        description: String?,
        mediaUrl: String?,
        path: String?,
        bean: MiniProgramParameterBean?,
        isLandscape: Boolean,
        showTip: Boolean,
        callback: WXCallback
    ) {
        val api = createApi(activity)
        if (!api.isWXAppInstalled) {
            if (showTip) {
                showToast(NOT_INSTALLED, isLandscape)
            }
            callback.onError(NOT_INSTALLED)
            return
        }
        api.registerApp(APP_ID)
        // Without media an image share fails, while web-page and mini-program shares go out with
        // no thumbnail.
        if (mediaUrl.isNullOrEmpty()) {
            if (shareType == SHARE_TYPE_IMAGE) {
                callback.onError("分享的图片不存在")
            } else {
                send(api, sharePlatform, shareType, title, description, null, path, bean, callback)
            }
            return
        }
        // Glide loads the image asynchronously, tied to the activity's lifecycle; a failed load
        // falls back exactly as a missing mediaUrl does.
        Glide.with(activity).asBitmap().load(mediaUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                send(api, sharePlatform, shareType, title, description, resource, path, bean, callback)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (shareType == SHARE_TYPE_IMAGE) {
                    callback.onError("分享的图片不存在")
                } else {
                    send(api, sharePlatform, shareType, title, description, null, path, bean, callback)
                }
            }
        })
    }

    private fun send(
        api: IWXAPI,
        sharePlatform: Int,
        shareType: Int,
        title: String?,
        description: String?,
        image: Bitmap?,
        path: String?,
        bean: MiniProgramParameterBean?,
        callback: WXCallback
    ) {
        val msg = WXMediaMessage()
        val mediaType: String
        // A mini-program bean takes priority over shareType, then an image share with a bitmap,
        // and otherwise a web page at path. For example, shareType 1 with a bean still sends a
        // mini program, and the bitmap only becomes its thumbnail.
        when {
            bean != null -> {
                msg.mediaObject = WXMiniProgramObject().apply {
                    webpageUrl = bean.webUrl
                    userName = bean.id
                    this.path = bean.path
                    miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                }
                mediaType = "miniProgram"
            }
            shareType == SHARE_TYPE_IMAGE && image != null -> {
                msg.mediaObject = WXImageObject().apply { imageData = WXSDKUtils.compressImage(image, 120) }
                mediaType = "img"
            }
            else -> {
                msg.mediaObject = WXWebpageObject(path)
                mediaType = "webpage"
            }
        }
        msg.title = title
        msg.description = description
        // Any loaded bitmap is also attached as the thumbnail, image shares included, using a
        // smaller compressImage argument than the full image.
        if (image != null) {
            msg.thumbData = WXSDKUtils.compressImage(image, 32)
        }
        val req = SendMessageToWX.Req()
        // For example, "webpage" followed by the current milliseconds; this is the string
        // onSuccess later receives.
        req.transaction = mediaType + System.currentTimeMillis()
        req.message = msg
        // Moments only for platform 1 without a bean. A mini program always goes to a chat, so
        // platform 1 with a bean still uses the chat scene.
        req.scene = if (sharePlatform == SHARE_PLATFORM_TIMELINE && bean == null) {
            SendMessageToWX.Req.WXSceneTimeline
        } else {
            SendMessageToWX.Req.WXSceneSession
        }
        if (api.sendReq(req)) {
            shareCallback = callback
        } else {
            callback.onError("发起分享失败")
        }
    }

    /**
     * 把微信交回的结果（授权、分享）交给对应的回调
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // With no Intent, or nothing pending, there is nothing to route.
        if (data == null || (loginCallback == null && shareCallback == null)) {
            return
        }
        createApi(activity).handleIntent(data, eventHandler)
    }

    private fun onAuthResp(resp: SendAuth.Resp) {
        val callback = loginCallback ?: return
        // An answer to a different request leaves the pending login waiting.
        if (resp.state != authState) {
            return
        }
        loginCallback = null
        authState = null
        when (resp.errCode) {
            // ERR_OK yields the code and state. Cancel and other errors go to onError, with a
            // fixed message when errStr is null.
            BaseResp.ErrCode.ERR_OK -> callback.onSuccess(WxUserInfo(resp.code, resp.state))
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onError("已取消授权")
            else -> callback.onError(resp.errStr ?: "微信授权失败")
        }
    }

    private fun onShareResp(resp: SendMessageToWX.Resp) {
        // Share answers are not matched by transaction; any share response goes to the pending
        // callback.
        val callback = shareCallback ?: return
        shareCallback = null
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> callback.onSuccess(resp.transaction)
            BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onError("已取消分享")
            else -> callback.onError(resp.errStr ?: "分享失败")
        }
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        private const val NOT_INSTALLED = "您还未安装微信客户端"
        private const val SHARE_PLATFORM_TIMELINE = 1
        private const val SHARE_TYPE_IMAGE = 1

        /**
         * The property getter would also be named getInstance on the companion. Renaming it to
         * instance avoids a clash with the JvmStatic getInstance below.
         */
        @get:JvmName("instance")
        val instance: WXUtils = WXUtils()

        @JvmStatic
        fun getInstance(): WXUtils = instance
    }
}
