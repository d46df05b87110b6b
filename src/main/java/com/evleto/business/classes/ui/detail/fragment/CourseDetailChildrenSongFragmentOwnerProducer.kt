/*
 * Returns the same captured fragment on every call, for use as the ViewModel owner.
 */
package com.evleto.business.classes.ui.detail.fragment

import androidx.fragment.app.Fragment

class CourseDetailChildrenSongFragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment =fragment
}
