/*
 * Passes a web page's share request on to WXUtils. The share platform, type, link, title,
 * description and media url are read from the JSON argument, along with an optional miniProgram
 * block. The WXCallback result is shown as a toast and sent back to the web side as a
 * Gson-serialised status map.
 */
package com.evleto.component.core.webview.function

import android.app.Activity

import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.component.core.widget.toast.showToast

import org.json.JSONObject

/**
 * 分享
 */
class Share(private val activity: Activity) : BaseFun() {

    fun share(data: Any, handler: CompletionHandler<String>) {
        try {
            val json: JSONObject = data as JSONObject
            // optInt gives -1 for a missing platform or type, and optString gives an empty string
            // for missing text fields.
            val sharePlatform = json.optInt("sharePlatform", -1)
            val shareType = json.optInt("shareType", -1)
            val path = json.optString("href")
            val title = json.optString("title")
            val description = json.optString("description")
            val mediaUrl = json.optString("mediaUrl")
            val miniProgram = json.optJSONObject("miniProgram")
            val id = miniProgram?.optString("id")
            val miniPath = miniProgram?.optString("path")
            val webUrl = miniProgram?.optString("webUrl")
            // The bean exists only when a miniProgram object is present. Otherwise null is passed,
            // and the nested id, path and webUrl are null as well.
            var bean: WXUtils.MiniProgramParameterBean? =
                if (miniProgram == null) null else WXUtils.MiniProgramParameterBean()
            bean?.id = id
            bean?.path = miniPath
            bean?.webUrl = webUrl
            val map = HashMap<String, String>()
            WXUtils.getInstance().share(
                activity,
                sharePlatform,
                shareType,
                title,
                description,
                mediaUrl,
                path,
                bean,
                object : WXUtils.WXCallback {
                    override fun onSuccess(data: Any?) {
                        showToast("分享成功")
                        map[STATUS] = success
                        handler.complete(gson.toJson(map))
                    }

                    // A null message falls back to the default text for both the toast and
                    // ERROR_MSG.
                    override fun onError(msg: String?) {
                        showToast(msg ?: "分享失败")
                        map[STATUS] = fail
                        map[ERROR_MSG] = msg ?: "分享失败"
                        handler.complete(gson.toJson(map))
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
