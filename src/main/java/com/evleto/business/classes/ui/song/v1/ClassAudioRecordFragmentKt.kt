/*
 * Stores the page's sentence, position, total page count and start time under the keys initParam
 * reads, then returns the same fragment for chaining.
 */
@file:JvmName("ClassAudioRecordFragmentKt")

package com.evleto.business.classes.ui.song.v1

import android.os.Bundle
import com.evleto.business.classes.data.bean.Sentence

fun ClassAudioRecordFragment.newInstance(data: Sentence, position: Int, totalSize: Int, startTime: Long): ClassAudioRecordFragment {
    val bundle = Bundle()
    bundle.putParcelable("sentence", data)
    bundle.putInt("total_size", totalSize)
    bundle.putInt("position", position)
    bundle.putLong("start_time", startTime)
    arguments = bundle
    return this
}
