/*
 * Holds one list row; only voiceRecord is mutable, so it can be replaced after construction.
 */
package com.evleto.business.classes.data.bean

data class PbListDataBean(
    val id: String,
    val name: String?,
    val cover: String?,
    val tag: String?,
    val viewCount: String,
    val viewCountStr: String?,
    var voiceRecord: PbVoiceRecord?,
    val accessible: Boolean,
    val status: Int
)
