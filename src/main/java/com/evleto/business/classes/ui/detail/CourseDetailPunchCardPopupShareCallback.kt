/*
 * Share result callback for the punch-card popup that shows a success or failure toast. The data
 * and message are ignored.
 */
package com.evleto.business.classes.ui.detail

import com.evleto.component.core.sdk.umeng.WXUtils
import com.evleto.component.core.widget.toast.showToast

class CourseDetailPunchCardPopupShareCallback : WXUtils.WXCallback {
    override fun onSuccess(data: Any?) {
        "分享成功".showToast()
    }

    override fun onError(msg: String?) {
        "分享失败".showToast()
    }
}
