/*
 * Stateless function object calling getData on the given course detail fragment.
 */
package com.evleto.business.classes.ui.detail.fragment

internal object CourseDetailFragmentGetData : (CourseDetailFragment) -> kotlin.Unit {
    override fun invoke(it: CourseDetailFragment) {
        it.getData()
    }
}
