/*
 * Extension that passes data, page type and start time to setData and returns the same fragment.
 */
package com.evleto.business.classes.ui.song.v3

import com.google.gson.internal.LinkedTreeMap

fun ClassCoursePagerFragment.newInstance(
    data: LinkedTreeMap<String, Any>, pageType: Int, startTime: Long
): ClassCoursePagerFragment {
    setData(data, pageType, startTime)
    return this
}
