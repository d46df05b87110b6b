/*
 * Holds a lyric image's URL, its media metadata and a new-item flag.
 */
package com.evleto.business_expand.data.bean

data class LyricImageBean(
    val url:String,
    val meta:MetaBean,
    val isNew:Boolean
)
