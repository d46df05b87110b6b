/*
 * DownloadListener2 already stubs the other okdownload callbacks; the empty taskStart here leaves
 * taskEnd as the one method a subclass must write.
 */
package com.evleto.component.core.okdownload

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.listener.DownloadListener2

/**
 * okdownload 下载监听：只需实现 taskEnd
 */
abstract class OkDownloadListener : DownloadListener2() {

    override fun taskStart(task: DownloadTask) {
    }
}
