/*
 * Callbacks through which a zip extraction reports start, percentage progress, success with output
 * path, failure or cancel.
 */
package com.evleto.component.core.utils.zip

/**
 * @describe zip解压监听回调
 *
 */
interface ZipListener {

    fun zipStart()

    fun zipSuccess(filePath: String?)

    fun zipProgress(progress: Float)

    fun zipFail(msg: String?)

    fun zipCancel()


}
