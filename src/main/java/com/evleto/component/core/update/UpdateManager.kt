/*
 * Asks UpdateHttpRequest for the latest package, passing the platform, the installed version name
 * and the debug mode, and gets results on the schedulers set by Transformer.switchSchedulers. A
 * package counts as new only when it has a URL and its version is higher, segment by segment, than
 * the installed one. Home checks queue UpdatePopup in DialogQueueManager, while settings checks
 * show it at once. isVerified stores the server's boolean under KEY_APP_IS_VERIFIED.
 */
package com.evleto.component.core.update

import android.app.Activity
import com.evleto.component.core.update.request.UpdateHelper
import com.evleto.component.core.update.request.UpdateHttpRequest
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.utils.DialogQueueManager
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.utils.KeyValueUtil
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.lxj.xpopup.XPopup
import java.io.File

/**
 * 版本更新：向服务端查询新版本（GET v1/utility/app/update），有新版本时弹出更新弹窗
 */
object UpdateManager {

    /**
     * 首页自动检查：弹窗加入弹窗队列
     */
    const val SOURCE_HOME = 0

    /**
     * 设置页手动检查：直接弹窗
     */
    const val SOURCE_SETTING = 1

    private const val KEY_APP_IS_VERIFIED = "KEY_APP_IS_VERIFIED"

    /**
     * @param isManual 用户手动检查：没有新版本或查询失败时提示
     */
    fun update(activity: Activity, isManual: Boolean = false, SOURCE: Int = SOURCE_HOME) {
        val currentVersion = UpdateHelper.getCurrentAppVersionName(activity)
        UpdateHttpRequest.getInstance()
            .update("Android", currentVersion, AppDebugManager.getInstance().getDebugMode().toString())
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<UpdateInfo>() {
                override fun onSuccess(data: UpdateInfo) {
                    val packageInfo = data.packageX
                    // A missing package, an empty URL or a version no higher than the current one
                    // all mean no update; only a manual check tells the user.
                    if (packageInfo == null || packageInfo.url.isNullOrEmpty()
                        || !isNewer(packageInfo.version, currentVersion)
                    ) {
                        if (isManual) {
                            showToast("当前已是最新版本")
                        }
                        return
                    }
                    // The response arrives asynchronously, so the activity may have finished by
                    // then, and no popup is shown on it.
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    // The download state is worked out when the response arrives, so a queued
                    // popup shows it as it was at that moment, not when the popup appears.
                    val isDownloaded = isDownloaded(activity, data)
                    if (SOURCE == SOURCE_SETTING) {
                        showPopup(activity, data, isDownloaded)
                    } else {
                        // showPopup runs only when the queue reaches this entry and calls onShow.
                        DialogQueueManager.getInstance().register("Update", 2, false,
                            object : DialogQueueManager.OnDialogShowListener {
                                override fun onShow(tag: String) {
                                    showPopup(activity, data, isDownloaded)
                                }
                            })
                    }
                }

                override fun onError(errorMsg: String?) {
                    if (isManual) {
                        showToast(errorMsg)
                    }
                }
            })
    }

    /**
     * 查询本版本是否已通过审核，结果保存在本地
     */
    fun isVerified() {
        UpdateHttpRequest.getInstance().isVerified()
            .compose(Transformer.switchSchedulers())
            .subscribe(object : DataObserver<Boolean>() {
                override fun onSuccess(data: Boolean) {
                    KeyValueUtil.putBoolean(KEY_APP_IS_VERIFIED, data)
                }

                // A failed query leaves the previously stored flag unchanged.
                override fun onError(errorMsg: String?) {
                }
            })
    }

    private fun showPopup(activity: Activity, updateInfo: UpdateInfo, isDownloaded: Boolean) {
        // A forced update cannot be closed with back; touching outside never closes any update
        // popup.
        val forced = updateInfo.packageX?.forced == true
        XPopup.Builder(activity)
            .dismissOnBackPressed(!forced)
            .dismissOnTouchOutside(false)
            .asCustom(UpdatePopup(activity, updateInfo, isDownloaded))
            .show()
    }

    /**
     * 新版本的安装包是否已下载完整
     */
    private fun isDownloaded(activity: Activity, updateInfo: UpdateInfo): Boolean {
        // The target file comes from what UpdateHelper.update returns for this info; a null file
        // or one not on disk means not downloaded.
        val file: File = UpdateHelper.update(updateInfo, null).file ?: return false
        if (!file.exists()) {
            return false
        }
        // A file on disk counts only when the APK's own version name matches the offered version,
        // so an APK left from an earlier offer shows as not downloaded.
        return UpdateHelper.getDownloadApkVersion(activity, file.absolutePath) == updateInfo.packageX.version
    }

    /**
     * 按点分的数字逐段比较版本号
     */
    private fun isNewer(version: String?, current: String): Boolean {
        if (version.isNullOrEmpty()) {
            return false
        }
        // Non-numeric and missing segments count as 0, e.g. 1.2.10 against 1.2.9 compares 10 > 9
        // and returns true, while 1.2 against 1.2.0 is equal and returns false.
        val newParts = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newParts.size, currentParts.size)) {
            val a = newParts.getOrElse(i) { 0 }
            val b = currentParts.getOrElse(i) { 0 }
            if (a != b) {
                return a > b
            }
        }
        return false
    }
}
