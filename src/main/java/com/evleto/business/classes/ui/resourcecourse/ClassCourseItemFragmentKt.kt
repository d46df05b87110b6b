/*
 * Supplies the argument setup that ClassCourseItemFragment reads in onCreate.
 */
@file:JvmName("ClassCourseItemFragmentKt")

package com.evleto.business.classes.ui.resourcecourse

import android.os.Bundle
import com.evleto.component.core.base.bean.DetailInfo

/**
 * Sets the three argument keys on this same instance and returns it; call it before the fragment
 * is added.
 */
fun ClassCourseItemFragment.newInstance(
    detailList: ArrayList<DetailInfo>,
    classId: String,
    totalCount: Int
): ClassCourseItemFragment {
    return also {
        it.arguments = Bundle().apply {
            putParcelableArrayList("data_list", detailList)
            putString("class_id", classId)
            putInt("total_count", totalCount)
        }
    }
}
