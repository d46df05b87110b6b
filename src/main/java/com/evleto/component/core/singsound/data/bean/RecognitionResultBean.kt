/*
 * Plain data holder; both fields stay null until filled.
 */
package com.evleto.component.core.singsound.data.bean

/**
 * 打分结果上传后服务端返回的录音记录
 */
class RecognitionResultBean {

    var voiceId: String? = null

    var voiceUrl: String? = null
}
