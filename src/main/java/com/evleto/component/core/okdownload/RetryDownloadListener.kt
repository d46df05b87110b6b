/*
 * Wraps a DownloadListener: delegation forwards every callback except taskEnd. An ERROR end
 * becomes a delayed re-enqueue on the main looper until maxRetryCount retries are used up.
 */
package com.evleto.component.core.okdownload

import android.os.Handler
import android.os.Looper
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause

/**
 * 下载失败重试：okdownload 1.0.7 的 DownloadTask.Builder 没有重试设置（setRetryCount / setRetryIntervalMills），
 * 由这里在任务出错结束时按次数与间隔重新入队，重试用完后才把结束回调交给 [listener]
 */
internal class RetryDownloadListener(
    private val listener: DownloadListener,
    private val maxRetryCount: Int,
    private val retryIntervalMills: Long
) : DownloadListener by listener {

    /**
     * Counts retries for this wrapper across every task it serves and is never reset.
     */
    private var retriedCount = 0

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        // For example, with maxRetryCount 2 the first two ERROR ends re-enqueue and the third
        // reaches listener. COMPLETED, CANCELED and every other cause pass through at once.
        if (cause == EndCause.ERROR && retriedCount < maxRetryCount) {
            // Re-enqueueing with this keeps later attempts on the same wrapper and counter.
            // Intermediate failures stay hidden from listener, while each attempt's other
            // callbacks still reach it.
            retriedCount++
            Handler(Looper.getMainLooper()).postDelayed({ task.enqueue(this) }, retryIntervalMills)
            return
        }
        listener.taskEnd(task, cause, realCause)
    }
}
