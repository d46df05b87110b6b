/*
 * Stateless function object that calls getData on whichever children-song fragment it is given.
 */
package com.evleto.business.classes.ui.detail.fragment

internal object CourseDetailChildrenSongFragmentGetData : (CourseDetailChildrenSongFragment) -> kotlin.Unit {
    override fun invoke(it: CourseDetailChildrenSongFragment) {
        it.getData()
    }
}
