/*
 * Wraps the okdownload library in a lazily created singleton that sets up the library once and
 * runs at most one download at a time. Both download overloads build the same single-connection
 * task and hand it to RetryDownloadListener with a retry count and interval. The
 * OkDownloadListener overload passes the caller's listener straight through. The DownloadListener
 * overload adapts okdownload's speed listener instead: it turns byte offsets into a fraction of
 * the total length and maps end causes to success, cancel or error. Only that second overload
 * records its task, so onDestroy can cancel it.
 */
package com.evleto.component.core.okdownload

import android.text.TextUtils
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.net.BobbyOkDownload
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.general.core.log.BobbyLogUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.kotlin.listener.createListener4WithSpeed
import java.io.File

class OkDownloadManager private constructor() {

    companion object {
        @get:JvmName("instance")
        val instance: OkDownloadManager
            get() = Holder.instance

        @JvmStatic
        fun getInstance() = instance

        /**
         * Holder is a nested object, so the manager is built and init runs only when instance is
         * first read.
         */
        object Holder {
            val instance = OkDownloadManager()
        }
    }

    /**
     * Set only by the DownloadListener overload. Each call replaces the previous task, so
     * onDestroy cancels just the latest one.
     */
    private var progressTask: DownloadTask? = null

    init {
        OkDownloadProvider.context = BobbyApplication.getInstance()
        BobbyOkDownload.initApplication(BobbyApplication.getInstance())
        // With at most one task running, any further enqueued downloads wait instead of running in
        // parallel.
        DownloadDispatcher.setMaxParallelRunningCount(1)
    }

    fun onDestroy() {
        progressTask?.cancel()
        progressTask = null
    }

    fun download(
        url: String,
        dirPath: String,
        fileName: String? = "",
        listener: OkDownloadListener,
        maxRetryCount: Int? = 3,
        retryIntervalMills: Long? = 0L
    ) {
        // 游戏调试模式下关闭下载库日志
        if (AppDebugManager.getInstance().getGameDebugMode()) {
            Util.setLogger(null)
        }
        // Callbacks arrive on the UI thread no more than once every 500 ms. With
        // passIfAlreadyCompleted set to false, a file that already finished downloading is fetched
        // again.
        val builder: DownloadTask.Builder = DownloadTask.Builder(url, File(dirPath))
            .setMinIntervalMillisCallbackProcess(500)
            .setAutoCallbackToUIThread(true)
            .setPassIfAlreadyCompleted(false)
            .setConnectionCount(1)//设置分段下载数量

        // A null or empty fileName lets the server response supply the name.
        if (TextUtils.isEmpty(fileName)) {
            builder
                .setFilenameFromResponse(true)
        } else {
            builder
                .setFilenameFromResponse(false)
                .setFilename(fileName)
        }

        // Explicit null arguments fall back to 3 retries and a 0 ms interval, the same as the
        // defaults.
        builder.build()
            .enqueue(RetryDownloadListener(listener, maxRetryCount ?: 3, retryIntervalMills ?: 0L))//重试次数与间隔
    }

    fun download(
        url: String,
        dirPath: String,
        fileName: String? = "",
        maxRetryCount: Int? = 3,
        retryIntervalMills: Long? = 0L,
        listener: DownloadListener
    ) {
        // 游戏调试模式下关闭下载库日志
        if (AppDebugManager.getInstance().getGameDebugMode()) {
            Util.setLogger(null)
        }
        val builder: DownloadTask.Builder = DownloadTask.Builder(url, File(dirPath))
            .setMinIntervalMillisCallbackProcess(500)
            .setAutoCallbackToUIThread(true)
            .setPassIfAlreadyCompleted(false)
            .setConnectionCount(1)//设置分段下载数量

        if (TextUtils.isEmpty(fileName)) {
            builder
                .setFilenameFromResponse(true)
        } else {
            builder
                .setFilenameFromResponse(false)
                .setFilename(fileName)
        }

        val task = builder.build()
        progressTask = task
        // Shared by the callbacks below. It is written when info is ready and read by the progress
        // and success branches, and it stays 0 until info arrives.
        var totalLen: Long = 0
        // Progress is a fraction, not a percent. For example, 256000 bytes of a 1024000-byte total
        // gives 0.25.
        task.enqueue(RetryDownloadListener(createListener4WithSpeed(onInfoReadyWithSpeed = { _, info, _, _ ->
            totalLen = info.totalLength
            listener.onReady(totalLen)
        }, onProgressWithSpeed = { _, currentOffset, taskSpeed ->
            val progress = currentOffset * 1f / totalLen
            listener.onProgress(progress)
        }, onTaskEndWithSpeed = { _, cause, e, _ ->
            when (cause) {
                EndCause.COMPLETED -> {
                    BobbyLogUtils.v(
                        "GAME_LOG",
                        "下载成功，文件大小：${totalLen}"
                    )
                    // A completed task can still have no file. That case is reported as an error
                    // rather than a success.
                    if (task.file != null) {
                        listener.onSuccess(task.file!!)
                    } else {
                        listener.onError("下载文件错误")
                    }
                }
                EndCause.CANCELED -> {
                    BobbyLogUtils.v(
                        "GAME_LOG",
                        "取消下载"
                    )
                    listener.onCancel()
                }
                else -> {
                    BobbyLogUtils.e(
                        "GAME_LOG",
                        "下载异常：${e?.message}"
                    )
                    // Any other end cause reports the exception message, or the cause name when
                    // there is no exception.
                    listener.onError(e?.message ?: ("下载失败，${cause.name}"))
                }
            }
        }), maxRetryCount ?: 3, retryIntervalMills ?: 0L))//重试次数与间隔
    }
}
