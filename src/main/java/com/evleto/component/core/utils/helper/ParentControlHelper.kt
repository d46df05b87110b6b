/*
 * Gets the provider at /mine/provider through ARouter and delegates to its showParentControl. A
 * null callback value counts as not verified, and if no IMineProvider is found the result is null.
 */
package com.evleto.component.core.utils.helper

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.evleto.component.core.providers.IMineProvider

/**
 * 家长控制：开关打开时先让家长答题验证
 */
class ParentControlHelper {
    companion object {

        /**
         * 家长控制打开时弹出验证并返回 true，验证通过后 [onVerified] 收到 true；未打开返回 false
         */
        fun needVerify(context: Context, onVerified: (Boolean) -> Unit): Boolean? {
            val provider = ARouter.getInstance().build("/mine/provider").navigation() as? IMineProvider
            return provider?.showParentControl(context) { onVerified(it == true) }
        }
    }
}
