/*
 * Holds a position with a nullable SongInfo; the mutable progress text defaults to "0" and
 * isCallback defaults to false.
 */
package com.evleto.business_expand.data.bean

import com.evleto.component.core.base.bean.SongInfo

data class CurrentWordInfo(
    val curPosition: Int, val songInfo: SongInfo?,
    var curProgressText: String = "0", var isCallback: Boolean = false
)
