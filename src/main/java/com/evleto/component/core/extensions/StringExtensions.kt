package com.evleto.component.core.extensions

import com.evleto.general.core.extensions.dp2px
import com.evleto.general.core.extensions.urlFormat

private const val OSS_PROCESS = "x-oss-process"

/**
 * 图片地址加上 OSS 缩放参数，宽高为 dp
 */
fun String.resize(width: Int, height: Int): String = resizePx(width.dp2px(), height.dp2px())

/**
 * 图片地址加上 OSS 缩放参数，宽高为 px
 */
fun String.resizePx(width: Int, height: Int): String =
    urlFormat(OSS_PROCESS, "image/resize,m_fill,w_$width,h_$height")

/**
 * 按高度 (dp) 等比缩放
 */
fun String.resizeH(height: Int): String = urlFormat(OSS_PROCESS, "image/resize,h_${height.dp2px()}")

/**
 * 按宽度 (dp) 等比缩放
 */
fun String.resizeW(width: Int): String = urlFormat(OSS_PROCESS, "image/resize,w_${width.dp2px()}")
