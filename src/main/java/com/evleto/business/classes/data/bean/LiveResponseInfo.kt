/*
 * Immutable holder of fifteen non-null String values with no behavior; fields such as duration,
 * fileSize and timestamp are stored as text, so callers must parse them.
 */
package com.evleto.business.classes.data.bean

class LiveResponseInfo(
    val origin: String,
    val sign: String,
    val videoId: String,
    val sessionId: String,
    val title: String,
    val type: String,
    val userId: String,
    val sessionIds: String,
    val vid: String,
    val duration: String,
    val fileSize: String,
    val channelId: String,
    val timestamp: String,
    val status: String,
    val fileId: String
)
