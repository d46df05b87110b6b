/*
 * Extension that fills the arguments read by ClassSongItemFragment.onCreate, replacing any
 * existing arguments and returning the same instance, so callers write
 * ClassSongItemFragment().newInstance(list, classId, count).
 */
@file:JvmName("ClassSongItemFragmentKt")

package com.evleto.business.classes.ui.song.songlist

import android.os.Bundle
import com.evleto.business.classes.data.bean.Detail
import java.util.ArrayList

fun ClassSongItemFragment.newInstance(detailList: ArrayList<Detail>, classId: String, totalCount: Int): ClassSongItemFragment {
    val args = Bundle()
    args.putParcelableArrayList("data_list", detailList)
    args.putString("class_id", classId)
    args.putInt("total_count", totalCount)
    this.arguments = args
    return this
}
