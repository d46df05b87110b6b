package com.evleto.component.core.utils.zip

/**
 * 压缩状态
 * */
const val ZIP_STATUS_FAIL = -1//失败

/**
 * Failure is the only negative value; the others rise in order from start through progress to
 * success.
 */
const val ZIP_STATUS_START = 0//开始

const val ZIP_STATUS_PROGRESS = 1//进行中

const val ZIP_STATUS_SUCCESS = 2//成功
