/*
 * Writes the list, class id and count into a new arguments Bundle, under the keys onCreate reads,
 * and returns the same fragment. Any earlier arguments are replaced, so call it before the
 * fragment is created.
 */
package com.evleto.business.classes.ui.resource

import android.os.Bundle
import com.evleto.component.core.base.bean.RadioInfo

fun ClassRadioItemFragment.newInstance(
    data: ArrayList<RadioInfo>,
    classId: String,
    totalCount:Int
    ): ClassRadioItemFragment {
    val args = Bundle().apply {
        putParcelableArrayList("data_list", data)
        putString("class_id", classId)
        putInt("total_count", totalCount)
    }
    arguments = args
    return this
}
