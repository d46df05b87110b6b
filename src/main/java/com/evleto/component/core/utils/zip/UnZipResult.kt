package com.evleto.component.core.utils.zip

/**
 * 解压过程的状态
 */
class UnZipResult {

    /**
     * 状态：见 ZIP_STATUS_START / ZIP_STATUS_PROGRESS / ZIP_STATUS_SUCCESS
     */
    var status: Int = ZIP_STATUS_START

    /**
     * 进度 0 - 100
     */
    var progress: Float = 0f

    /**
     * 解压完成后的目录
     */
    var filePath: String? = null
}
