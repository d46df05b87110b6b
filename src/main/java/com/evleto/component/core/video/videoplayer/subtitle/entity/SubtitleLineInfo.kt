package com.evleto.component.core.video.videoplayer.subtitle.entity

/**
 * 一行字幕：起止时间（毫秒）与中英文内容
 */
class SubtitleLineInfo(
    var startTime: Int = 0,
    var endTime: Int = 0,
    var subtitleTextEN: String? = null,
    var subtitleTextCH: String? = null
)
