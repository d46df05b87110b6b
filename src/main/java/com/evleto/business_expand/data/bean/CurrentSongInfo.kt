/*
 * Holds an immutable position, its non-null SongInfo and an isNext flag.
 */
package com.evleto.business_expand.data.bean

import com.evleto.component.core.base.bean.SongInfo

data class CurrentSongInfo(val curPosition: Int, val songInfo: SongInfo, val isNext: Boolean)
