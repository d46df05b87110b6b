/*
 * Downloads a picture-book archive from a URL into a cache directory for that URL, unzips it, and
 * reports progress through callbacks tagged with a stage. download clears the old directory and
 * passes control to downloadAndUnZip. downloadAndUnZip feeds downloadFile's progress into
 * ZipProgressUtil's unzip observable. Each stage reports a numeric status, given by the top-level
 * constants 0, 1 and 2, and download maps each status to a hint for the user. Failures carry the
 * stage they happened in, and download turns that stage into a network-error hint or an
 * unzip-failure hint. checkIsDownload asks PbCacheManager whether a URL is already cached.
 */
package com.evleto.business.classes.ui.picturebook.detail

import android.text.TextUtils
import com.evleto.business.classes.data.bean.PbDetailBean
import com.evleto.component.core.download.DownloadJob
import com.evleto.component.core.download.DownloadManager
import com.evleto.component.core.download.ProgressListener
import com.evleto.component.core.utils.SensorsEventUtil
import com.evleto.component.core.utils.zip.UnZipResult
import com.evleto.component.core.utils.zip.ZipProgressUtil
import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.core.utils.StorageUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File

class PbHelper {
    companion object {
        private const val HINT_CREATE_DIR_FAIL = "创建下载的文件夹失败"
        private const val HINT_DOWNLOAD = "正在下载，请稍候..."
        private const val HINT_DOWNLOAD_NET_ERROR = "绘本资源下载异常，请检查网络"
        private const val HINT_DOWNLOAD_SERVER_ERROR = "绘本数据异常，请稍后再试"
        private const val HINT_UNZIP = "正在解压，请稍候..."
        private const val HINT_UNZIP_FAIL = "绘本解压异常，请点击重试"
        private const val HINT_UNZIP_SUCCESS = "解压成功"

        /**
         * callback receives progress from 0 to 1, a hint text, a status and the unzipped path or
         * null; failure receives the raw error message and a hint text.
         */
        fun download(
            pictureBookUrl: String,
            callback: ((Float, String?, Int, String?) -> Unit)? = null,
            failure: ((String?, String) -> Unit)? = null
        ) {
            // 先删除之前的
            deletePreviousFile(pictureBookUrl)
            // This check runs after the deletion, so an empty URL still clears its directory; it
            // is reported through callback, not failure, with the server-error hint and status 0.
            if (TextUtils.isEmpty(pictureBookUrl)) {
                callback?.invoke(
                    0f,
                    HINT_DOWNLOAD_SERVER_ERROR,
                    0,
                    null
                )
                return
            }
            // Emits 0 progress with the download hint before any network work, so the caller can
            // show a state at once.
            callback?.invoke(0f, HINT_DOWNLOAD, 0, null)
            // Maps each stage status to its hint; statuses other than the three constants produce
            // no callback.
            downloadAndUnZip(pictureBookUrl, { progress, unZipFileName, status ->
                if (status == PICTURE_BOOK_LOAD_STATUS_DOWNLOAD) {
                    callback?.invoke(progress, HINT_DOWNLOAD, status, unZipFileName)
                } else if (status == PICTURE_BOOK_LOAD_STATUS_UNZIP) {
                    callback?.invoke(progress, HINT_UNZIP, status, unZipFileName)
                } else if (status == PICTURE_BOOK_LOAD_STATUS_UNZIP_COMPETED) {
                    callback?.invoke(progress, HINT_UNZIP_SUCCESS, status, unZipFileName)
                }
            }, { msg, status ->
                if (status == PICTURE_BOOK_LOAD_STATUS_DOWNLOAD) {
                    // Only a failure in the download stage gets the network hint; any other stage
                    // gets the unzip-retry hint.
                    failure?.invoke(msg, HINT_DOWNLOAD_NET_ERROR)
                } else {
                    failure?.invoke(msg, HINT_UNZIP_FAIL)
                }
            })
        }

        private fun deletePreviousFile(url: String) {
            // Uses the same directory that downloadFile writes into, so the old archive and
            // extracted files for this URL are removed first.
            val bookDir = PbCacheManager.getInstance().initPictureBookDir(url)
            StorageUtils.deleteFiles(File(bookDir))
        }

        /**
         * callback 回传下载进度和解压进度，failure 回传错误信息和出错的阶段
         */
        private fun downloadAndUnZip(
            url: String,
            callback: ((Float, String?, Int) -> Unit)? = null,
            failure: ((String?, Int) -> Unit)? = null
        ) {
            // A null file marks a progress tick during the download; a non-null file means the
            // download has finished and unzipping starts.
            downloadFile(
                url,
                { progress, file ->
                    if (file == null) {
                        // 此时处于下载进度中
                        callback?.invoke(progress, null, PICTURE_BOOK_LOAD_STATUS_DOWNLOAD)
                        return@downloadFile
                    }
                    // 开始解压
                    callback?.invoke(0f, null, PICTURE_BOOK_LOAD_STATUS_UNZIP)
                    // This code applies no subscribeOn or observeOn, so the callbacks below run on
                    // whatever thread the observable emits on.
                    val result: Observable<UnZipResult> =
                        ZipProgressUtil.unZipFile(file.path, null)
                    result.subscribe(Consumer {
                        // UnZipResult status 0, 1 and 2 mean start, progress and done; any other
                        // value is ignored.
                        when (it.status) {
                            0 -> {// 开始解压
                                callback?.invoke(0f, null, PICTURE_BOOK_LOAD_STATUS_UNZIP)
                            }
                            1 -> {// 解压进度
                                // Rescales a percentage to a fraction, so 45 becomes 0.45.
                                callback?.invoke(
                                    (it.progress / 100f),
                                    null,
                                    PICTURE_BOOK_LOAD_STATUS_UNZIP
                                )
                            }
                            2 -> {// 解压完成
                                // Completion reports full progress and the extracted path, which
                                // download forwards as unZipFileName.
                                callback?.invoke(
                                    1f,
                                    it.filePath,
                                    PICTURE_BOOK_LOAD_STATUS_UNZIP_COMPETED
                                )
                                BobbyLogUtils.d("PbHelper", "解压成功")
                            }
                        }
                    }, {
                        // Any error from the unzip observable is tagged with the unzip stage.
                        failure?.invoke(
                            it.message,
                            PICTURE_BOOK_LOAD_STATUS_UNZIP
                        )
                    })
                },
                {
                    // Errors from downloadFile, including the directory-creation failure, are
                    // tagged with the download stage.
                    failure?.invoke(it, PICTURE_BOOK_LOAD_STATUS_DOWNLOAD)
                })
        }

        private fun downloadFile(
            url: String,
            callback: ((Float, File?) -> Unit)? = null,
            failure: ((String?) -> Unit)? = null
        ) {
            val bookDir = PbCacheManager.getInstance().initPictureBookDir(url)
            // An empty directory path is reported as a directory-creation failure, and no request
            // is made.
            if (TextUtils.isEmpty(bookDir)) {
                failure?.invoke(HINT_CREATE_DIR_FAIL)
                return
            }
            // The task id comes from the current time in milliseconds, so two requests made in the
            // same millisecond share an id.
            val taskId = "pb_${System.currentTimeMillis()}"
            // The object returned by request is started by calling restart() on it.
            DownloadManager.getInstance().request(taskId, url, bookDir, 50, object :
                ProgressListener {
                // 下载开始
                override fun onStart(downloadJob: DownloadJob?) {
                }

                // 下载完成
                override fun onFinish(file: File?, downloadJob: DownloadJob?) {
                    // Reports progress 1 along with the file; downloadAndUnZip takes a non-null
                    // file as the signal to unzip.
                    callback?.invoke(1F, file)
                    SensorsEventUtil.onPageView("app_monitor_book_download_success_count")
                }

                // 下载进度
                override fun onProgress(
                    downloadJob: DownloadJob?, progress: Long, total: Long
                ) {
                    // Fraction of bytes received; for example, 512 of 2048 gives 0.25.
                    val result = progress * 1.0F / total
                    callback?.invoke(result, null)
                }

                // 下载出错
                override fun onError(downloadJob: DownloadJob?) {
                    SensorsEventUtil.onPageView("app_monitor_book_download_fail_count")
                    // Passes the job's errorMsg, or null when the job itself is null.
                    failure?.invoke(downloadJob?.errorMsg)
                }
            }).restart()
        }

        /**
         * 判断是否已经下载
         */
        fun checkIsDownload(downloadUrl: String?, pbDetailBean: PbDetailBean): Boolean {
            // A null or empty URL counts as not downloaded, and the cache is not checked.
            if (TextUtils.isEmpty(downloadUrl)) {
                return false
            }
            // The elvis fallback only satisfies the non-null parameter, because the check above
            // already rules out null.
            return PbCacheManager.getInstance().checkIsDownloaded(downloadUrl ?: "", pbDetailBean)
        }
    }
}
/**
 * Stage codes shared by the callbacks; download passes them through as the status argument.
 */
const val PICTURE_BOOK_LOAD_STATUS_DOWNLOAD = 0 // 下载中
const val PICTURE_BOOK_LOAD_STATUS_UNZIP = 1 // 解压中
const val PICTURE_BOOK_LOAD_STATUS_UNZIP_COMPETED = 2 // 解压完成
