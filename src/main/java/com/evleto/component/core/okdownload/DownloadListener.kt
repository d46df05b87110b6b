/*
 * Callbacks a caller receives for one download: total length, fractional progress and final
 * outcome.
 */
package com.evleto.component.core.okdownload

import java.io.File

/**
 * @desc Download callback for okdownload
 */
interface DownloadListener {
    fun onReady(totalLength: Long)
    fun onProgress(progress: Float)
    fun onError(msg: String)
    fun onSuccess(file: File)
    fun onCancel()
}
