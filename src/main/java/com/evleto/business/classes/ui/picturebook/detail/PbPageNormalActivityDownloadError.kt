/*
 * Logs the error message, shows a retry toast and clears the activity's downloading-or-unzipping
 * flag so another attempt can start. The extra argument is ignored.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.log.BobbyLogUtils

/**
 * 绘本下载错误监听器
 */
internal class PbPageNormalActivityDownloadError(private val activity: PbPageNormalActivity) :
    Function2<String?, String, Unit> {
    override fun invoke(msg: String?, extra: String) {
        BobbyLogUtils.e("下载绘本资源过程中出现错误：$msg")
        "下载绘本资源过程中出现错误，请重试...".showToast(true)
        activity.isDownloadingOrZip = false
    }

}
