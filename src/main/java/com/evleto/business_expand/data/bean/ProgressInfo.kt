/*
 * Records study progress as a slide id, which may be null.
 */
package com.evleto.business_expand.data.bean

data class ProgressInfo(
    val slideId:Int?
)
