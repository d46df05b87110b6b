package com.evleto.component.core.singsound

/**
 * @Description: 打分帮助类
 *
 */
private const val ERROR_ENGINE_NOT_INIT = "引擎初始化中，请稍后再试！"
private const val ERROR_START_PARAMS = "打分参数异常，请检查params！"
private const val ERROR_START = "打分失败，请重试！"
private const val ERROR_UPLOAD_FAIL = "上传打分失败，请重试！"
private const val ERROR_STOP = "打分结果异常，请重试！"
