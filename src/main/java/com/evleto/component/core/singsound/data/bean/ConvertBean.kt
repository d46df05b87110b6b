package com.evleto.component.core.singsound.data.bean

/**
 * wav 录音上传转换为 mp3 的结果
 */
class ConvertBean {

    var url: String = ""
}
