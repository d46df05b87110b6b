/*
 * Gives every ProgressListener callback an empty body, so subclasses override only the download
 * events they need.
 */
package com.evleto.component.core.download

import java.io.File

open class ProgressListenerAdapter : ProgressListener {

    override fun onStart(downloadJob: DownloadJob?) {

    }

    override fun onProgress(downloadJob: DownloadJob?, progress: Long, total: Long) {

    }

    override fun onFinish(file: File?, downloadJob: DownloadJob?) {

    }

    override fun onError(downloadJob: DownloadJob?) {

    }
}
