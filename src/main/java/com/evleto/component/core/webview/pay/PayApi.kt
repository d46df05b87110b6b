/*
 * Handles the page's requestPayment call by replying once on the UI thread through the completion
 * handler. The reply is a JSON map with status fail and an unfinished-payment message, whatever
 * the data.
 */
package com.evleto.component.core.webview.pay

import androidx.appcompat.app.AppCompatActivity
import com.evleto.component.core.webview.function.BaseFun
import com.evleto.component.core.webview.web.CompletionHandler

/**
 * H5 发起支付（JS requestPayment）
 *
 * 计费替身：这里没有可用的支付渠道，每次请求都回复未支付（status=fail），从不回复支付成功。
 */
class PayApi(private val activity: AppCompatActivity) : BaseFun() {

    fun requestPayment(data: Any, handler: CompletionHandler<String>) {
        activity.runOnUiThread {
            val map = HashMap<String, String>()
            map[STATUS] = fail
            map[ERROR_MSG] = "支付未完成"
            handler.complete(gson.toJson(map))
        }
    }
}
