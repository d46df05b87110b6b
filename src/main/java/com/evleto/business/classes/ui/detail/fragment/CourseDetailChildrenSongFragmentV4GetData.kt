/*
 * Stateless function object that calls getData on whichever V4 children-song fragment it is given.
 */
package com.evleto.business.classes.ui.detail.fragment

internal object CourseDetailChildrenSongFragmentV4GetData : (CourseDetailChildrenSongFragmentV4) -> kotlin.Unit {
    override fun invoke(it: CourseDetailChildrenSongFragmentV4) {
        it.getData()
    }
}
