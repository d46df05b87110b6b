/*
 * Maps download and unzip progress onto one loading bar. The downloadRate share fills during
 * download and the unzipRate share during unzip. At status 2 the bar is set to their sum and
 * checkDownload runs. Any other status is ignored.
 */
package com.evleto.business.classes.ui.picturebook.detail

import com.evleto.business.classes.R
import com.evleto.business.classes.ui.picturebook.widget.PbLoadingView

/**
 * 绘本下载进度监听器
 */
internal class PbPageNormalActivityDownloadProgress(private val activity: PbPageNormalActivity) :
    Function4<Float, String?, Int, String?, Unit> {
    override fun invoke(
        progress: Float,
        hint: String?,
        status: Int,
        msg: String?
    ) {
        // 0：下载中，1：解压中，2：完成
        when (status) {
            // For example, downloadRate 70 and progress 0.5 give 35; toInt truncates any fraction.
            0 -> {
                val pbDownloadBtn = activity.findViewById<PbLoadingView>(R.id.pb_download_btn)
                pbDownloadBtn?.setProgress((activity.downloadRate * progress).toInt())
            }

            // The unzip share starts where the download share ends: downloadRate 70, unzipRate 30
            // and progress 0.5 give 70 + 15 = 85.
            1 -> {
                val pbDownloadBtn = activity.findViewById<PbLoadingView>(R.id.pb_download_btn)
                pbDownloadBtn?.setProgress(activity.downloadRate + (activity.unzipRate * progress).toInt())
            }

            2 -> {
                val pbDownloadBtn = activity.findViewById<PbLoadingView>(R.id.pb_download_btn)
                pbDownloadBtn?.setProgress(activity.downloadRate + activity.unzipRate)
                activity.checkDownload()
            }
        }
    }
}
