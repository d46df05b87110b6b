/*
 * Groups audio, lyric text, image, video and lyric image; any of them may be null.
 */
package com.evleto.business_expand.data.bean

data class DataDetailBean(
    val audio: AudioBean?,
    val lyric: String?,
    val image: ImageBean?,
    val video: VideoBean?,
    val lyricImage: LyricImageBean?
)
