/*
 * Holds song details split into pages, plus the total item count.
 */
package com.evleto.business.classes.ui.song.songlist

import com.evleto.business.classes.data.bean.Detail
import java.util.ArrayList

data class ContentInfo(
    val list: ArrayList<ArrayList<Detail>>,
    val totalCount: Int
)
