/*
 * Shows a centered update dialog that either installs an already downloaded package or starts an
 * update. The update path tries an app market first and falls back to an in-app download with a
 * progress bar. initPopupContent sets up the buttons from isDownloaded and the forced flag of
 * updateInfo.packageX. downApk stores the running job in mDownloadJob, which onDismiss and
 * cancelDownload cancel and clear. After the dialog closes, doAfterDismiss lets DialogQueueManager
 * show the next queued dialog.
 */
package com.evleto.component.core.update

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleto.component.core.R
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.download.ProgressListener
import com.evleto.component.core.update.request.UpdateHelper
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.log.BobbyLogUtils
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.File

class UpdatePopup(val act: Activity, private val updateInfo: UpdateInfo, private val isDownloaded: Boolean) :
    CenterPopupView(act) {

    /**
     * Set only by downApk and reset to null by onDismiss and cancelDownload; null tells
     * cancelDownload there is nothing to stop.
     */
    private var mDownloadJob: DownloadJob? = null

    override fun getImplLayoutId(): Int {
        return R.layout.core_layout_update
    }

    @SuppressLint("SetTextI18n")
    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<View>(R.id.core_update_close).setOnClickListener { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<TextView>(R.id.core_update_version).text = "最新版本：V${updateInfo.packageX.version}"

        if (isDownloaded) {
            findViewById<TextView>(R.id.core_update_wifi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.core_update_control).text = "立即安装"
            findViewById<TextView>(R.id.core_update_control).setOnClickListener { view ->
                val downloadJob = UpdateHelper.update(updateInfo, null)
                val file = downloadJob.file
                UpdateHelper.installApk(act, file?.absolutePath)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } else {
            findViewById<TextView>(R.id.core_update_wifi).visibility = View.GONE
            findViewById<TextView>(R.id.core_update_control).text = "立即更新"
            findViewById<TextView>(R.id.core_update_control).setOnClickListener { view ->
                findViewById<TextView>(R.id.core_update_control).visibility = View.GONE
                // False from startMarket means no market opened, so the APK is downloaded here;
                // when a market opened, an optional update closes the dialog while a forced one
                // stays up.
                if (!MarketTools.startMarket(context)) {
                    downApk()
                } else {
                    if (updateInfo.packageX!=null && !updateInfo.packageX!!.forced) {
                        dismiss()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        // A forced update hides the close button, leaving the control button as the only action; a
        // null packageX counts as not forced.
        if (updateInfo.packageX!=null && updateInfo.packageX!!.forced) {
            findViewById<ImageView>(R.id.core_update_close).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.core_update_close).visibility = View.VISIBLE
        }

        // A null packageX or explanation becomes the empty string, which hides both description
        // views.
        val def = updateInfo.packageX?.updatedExplain ?: ""
        if (TextUtils.isEmpty(def)) {
            findViewById<TextView>(R.id.core_update_desp_title).visibility = View.GONE
            findViewById<TextView>(R.id.core_update_desp).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.core_update_desp_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.core_update_desp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.core_update_desp).text = def as CharSequence
        }
    }

    /**
     * Shows the progress bar, gets a job from UpdateHelper.update with a listener that mirrors
     * progress, and starts it with restart; exceptions during setup are only logged.
     */
    fun downApk() {
        try {
            findViewById<RoundedProgressBar>(R.id.core_update_progress).visibility = View.VISIBLE
            mDownloadJob = UpdateHelper.update(updateInfo, object : ProgressListener {
                override fun onStart(downloadJob: DownloadJob?) {
                }

                override fun onProgress(downloadJob: DownloadJob?, progress: Long, total: Long) {
                    // Both values are cast to Int, e.g. 5000000 of 20000000 bytes sets max
                    // 20000000 and progress 5000000, a quarter-full bar.
                    findViewById<RoundedProgressBar>(R.id.core_update_progress).maxProgress = total.toInt()
                    findViewById<RoundedProgressBar>(R.id.core_update_progress).progress = progress.toInt()
                }

                override fun onFinish(file: File?, downloadJob: DownloadJob?) {
                    // The dialog closes before the file goes to the installer; the start and error
                    // callbacks do nothing.
                    dismiss()
                    UpdateHelper.installApk(act, file?.absolutePath)
                }

                override fun onError(downloadJob: DownloadJob?) {
                }
            })

            mDownloadJob?.restart()
        } catch (e: Exception) {
            BobbyLogUtils.e(e)
        }
    }

    /**
     * Cancels any running download before the base class finishes dismissing.
     */
    override fun onDismiss() {
        mDownloadJob?.cancel()
        mDownloadJob = null
        super.onDismiss()
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        DialogQueueManager.getInstance().showNext()
    }

    /**
     * A no-op without a job; otherwise restores the button, zeroes the bar, and shows a toast that
     * the network changed and the download was cancelled. It then cancels and clears the job.
     */
    fun cancelDownload() {
        if (mDownloadJob == null) return
        findViewById<TextView>(R.id.core_update_control)?.visibility = View.VISIBLE
        findViewById<RoundedProgressBar>(R.id.core_update_progress)?.progress = 0
        showToast("网络状态发生变化，已取消本次下载")
        mDownloadJob?.cancel()
        mDownloadJob = null
    }
}
