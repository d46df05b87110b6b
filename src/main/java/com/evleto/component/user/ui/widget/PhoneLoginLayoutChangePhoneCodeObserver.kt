/*
 * Reports a verification-code request as toasts. A result with a non-null type counts as sent. A
 * null type, or an error with an empty message, shows the generic failure, and any other error
 * message is shown as it is.
 */
package com.evleto.component.user.ui.widget

import android.text.TextUtils
import com.evleto.component.core.base.bean.DataBean
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.network.observers.DataObserver

internal class PhoneLoginLayoutChangePhoneCodeObserver : DataObserver<DataBean>() {
    override fun onSuccess(data: DataBean) {
        data.type?.let {
            showToast("已发送验证码")
        } ?: run {
            showToast("验证码获取失败，请稍后重试")
        }
    }

    override fun onError(errorMsg: String?) {
        if (TextUtils.isEmpty(errorMsg)) {
            showToast("验证码获取失败，请稍后重试")
        } else {
            showToast(errorMsg)
        }
    }
}
