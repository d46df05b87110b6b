/*
 * Launches WeChat mini programs through the WeChat Open SDK and reports to JavaScript whether
 * WeChat is installed. The bridge overload reads id and path from a nested miniProgram JSON
 * object. The other overload takes id and path as arguments, checks the WeChat package first, and
 * shows a toast when WeChat is missing or the SDK throws. isInstallWeChat answers with JSON built
 * from BaseFun's STATUS, success, fail and gson.
 */
package com.evleto.component.core.webview.function

import android.content.Context
import android.widget.Toast

import com.evleto.component.core.utils.InstallUtils
import com.evleto.component.core.webview.web.CompletionHandler
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap

import org.json.JSONObject

class MiniProgram(private val context: Context) : BaseFun() {
    fun openMiniProgram(data: Any, handler: CompletionHandler<String>) {
        try {
            // A payload that is not a JSONObject throws into the empty catch. A missing
            // miniProgram key returns without launching anything.
            val miniProgram = (data as JSONObject).optJSONObject("miniProgram") ?: return
            val id = miniProgram.optString("id")
            val path = miniProgram.optString("path")
            miniProgram.optString("webUrl")
            // An IWXAPI is created per call with this app id, and sendReq hands the launch request
            // to WeChat.
            val api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
            val req = WXLaunchMiniProgram.Req()
            // optString yields an empty string when id or path is absent, so the request is still
            // sent.
            req.userName = id
            req.path = path
            // release build of the mini program
            req.miniprogramType = 0
            api.sendReq(req)
        } catch (e: Exception) {

        }
    }

    /**
     * Empty-string defaults let callers omit either value. The package check runs first, and an
     * SDK exception shows the same not-installed toast as a missing package.
     */
    fun openMiniProgram(id: String = "", path: String = "") {
        val isSuc = InstallUtils.isAppInstalled(context, "com.tencent.mm")
        if (isSuc) {
            try {
                val api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
                val req = WXLaunchMiniProgram.Req()
                req.userName = id
                req.path = path
                req.miniprogramType = 0
                api.sendReq(req)
            } catch (e: Exception) {
                Toast.makeText(context, "系统检测到未安装微信", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(context, "系统检测到未安装微信", Toast.LENGTH_LONG).show()
        }
    }

    fun isInstallWeChat(data: Any, handler: CompletionHandler<String>) {
        // For example, with WeChat installed the handler receives gson's JSON of a map with STATUS
        // mapped to success.
        val map: HashMap<Any, Any> = HashMap()

        val isSuc = InstallUtils.isAppInstalled(context, "com.tencent.mm")
        if (isSuc) {

            map[STATUS] = success
        } else {

            map[STATUS] = fail
        }
        handler.complete(gson.toJson(map))
    }
}
