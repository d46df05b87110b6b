package com.evleto.component.core.singsound.data.bean

import com.evleto.general.network.utils.GsonUtil

/**
 * 打分过程中回调给调用方的结果
 *
 * status：success 开始录音成功，autoStopSuccess / success 打分完成，uploadSuccess / uploadFail 上传结果，
 * fail / autoStopFail 失败
 */
class SingSoundResponse {

    var status: String? = null

    var errorMsg: String? = null

    /**
     * 录音地址（打分完成时为本地录音，上传完成后为转换后的 mp3 地址）
     */
    var audioPath: String? = null

    var score: Float = 0f

    var star: Int = 0

    /**
     * 录音音量（分贝）
     */
    var volumeDb: Int = 0

    var voiceId: String? = null

    var voiceUrl: String? = null

    fun toJsonString(): String = GsonUtil.toJson(this)
}
