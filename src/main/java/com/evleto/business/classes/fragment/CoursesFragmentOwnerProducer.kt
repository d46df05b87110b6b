package com.evleto.business.classes.fragment

import androidx.fragment.app.Fragment

/**
 * Produces the given fragment as the ViewModel store owner.
 */
class CoursesFragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Returns the fragment given at construction on every call.
     */
    override fun invoke(): Fragment = fragment
}
