/*
 * Answers a web page's parental-control check. The handler gets a success status only when
 * ParentControlHelper says no check is needed, or when its callback later reports true.
 */
package com.evleto.component.core.webview.function

import com.evleto.component.core.utils.helper.ParentControlHelper
import com.evleto.component.core.webview.web.CompletionHandler
import com.evleto.general.core.base.BaseFragmentActivity

/**
 * 方法名：验证家长控制
 */
class VerifyParentControl(private val activity: BaseFragmentActivity) : BaseFun() {

    fun verifyParentControl(data: Any, handler: CompletionHandler<String>) {
        try {
            val map = HashMap<String, String>()
            // A false value from the callback sends no reply to the handler.
            if (ParentControlHelper.needVerify(activity) { b ->
                    if (b) {
                        map[STATUS] = success
                        handler.complete(gson.toJson(map))
                    }
                } == false) {
                map[STATUS] = success
                handler.complete(gson.toJson(map))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
