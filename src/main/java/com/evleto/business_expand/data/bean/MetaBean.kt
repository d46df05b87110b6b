/*
 * Carries media metadata: a duration, a pixel width and height, and a size.
 */
package com.evleto.business_expand.data.bean

data class MetaBean(
    val duration:Long,
    val width:Int,
    val height:Int,
    val size:Int
)
