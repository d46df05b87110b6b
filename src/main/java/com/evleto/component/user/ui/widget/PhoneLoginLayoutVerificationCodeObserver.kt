/*
 * Works like the change-phone observer, except that any string result counts as sent. An error
 * shows its own message, or the generic failure when the message is empty.
 */
package com.evleto.component.user.ui.widget

import android.text.TextUtils
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.observers.StringObserver

internal class PhoneLoginLayoutVerificationCodeObserver : StringObserver() {

    override fun onSuccess(data: String) {
        showToast("已发送验证码")
    }

    override fun onError(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg)) {
            showToast("验证码获取失败，请稍后重试")
        } else {
            showToast(errorMsg)
        }
    }

}
